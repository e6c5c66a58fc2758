/*
 * Carries one post being edited between screens and into draft storage. It holds the cover
 * picture, title, editor rows and the Bleachery_Tag_huodongBean list, plus for food posts either
 * food title and id or classify, related pairing and materials. The two field-taking constructors
 * fill different food fields and leave the others null, and the setters allow patching after a
 * draft is read back. The nested BleacheryBackgroundPic keeps the cover's local path and name
 * together.
 */
package com.alveren.ugc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 晒记草稿 / 编辑数据：本地草稿表 beacherycaogao 中以 Gson JSON 保存，编辑时以 "bianji" 传给发布页面。
 * flag "show" 为普通晒记，"food" 为美食晒记。
 */
public class Bleachery_SaveDraftBean implements Serializable {
    /**
     * Java serialization writes every field, so any new field needs a Serializable type; otherwise
     * writing the bean, for example as an Intent extra, throws NotSerializableException.
     */
    private String flag;
    private BleacheryBackgroundPic background_pic;
    private String title;
    /**
     * Neither constructor sets showID; only setShowID does, so a freshly built draft has no post
     * id.
     */
    private String showID;
    private List<Bleachery_BaseEditorBean> editorBeen;
    private List<Bleachery_Tag_huodongBean> bleachery_Tag_huodongBean;
    private String foodTitle;
    private String foodId;
    private String classify;
    private Bleachery_FoodRelateBean relate;
    private List<Bleachery_FoodMaterialsBean> list_material;

    /**
     * The no-argument constructor leaves every field null, so a bean built this way depends
     * entirely on later setters or reflective filling.
     */
    public Bleachery_SaveDraftBean() {
    }

    public Bleachery_SaveDraftBean(String flag, BleacheryBackgroundPic background_pic, String title, List<Bleachery_BaseEditorBean> editorBeen,
                                   List<Bleachery_Tag_huodongBean> bleachery_Tag_huodongBean, String foodTitle, String foodId) {
        // Stores the given lists by reference rather than copying them, so later changes the
        // caller makes to editorBeen or the tag list show up in this bean. classify, relate and
        // list_material stay null.
        this.flag = flag;
        this.background_pic = background_pic;
        this.title = title;
        this.editorBeen = editorBeen;
        this.bleachery_Tag_huodongBean = bleachery_Tag_huodongBean;
        this.foodTitle = foodTitle;
        this.foodId = foodId;
    }

    public Bleachery_SaveDraftBean(String flag, BleacheryBackgroundPic background_pic, String title, List<Bleachery_BaseEditorBean> editorBeen,
                                   List<Bleachery_Tag_huodongBean> bleachery_Tag_huodongBean, String classify, Bleachery_FoodRelateBean relate,
                                   List<Bleachery_FoodMaterialsBean> list_material) {
        this.flag = flag;
        this.background_pic = background_pic;
        this.title = title;
        this.editorBeen = editorBeen;
        this.bleachery_Tag_huodongBean = bleachery_Tag_huodongBean;
        // Leaves foodTitle and foodId null and also stores the lists by reference.
        this.classify = classify;
        this.relate = relate;
        this.list_material = list_material;
    }

    /**
     * flag and relate have getters only, so they are fixed once the bean is built.
     */
    public String getFlag() {
        return flag;
    }

    public BleacheryBackgroundPic getBackground_pic() {
        return background_pic;
    }

    public void setBackground_pic(BleacheryBackgroundPic background_pic) {
        this.background_pic = background_pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowID() {
        return showID;
    }

    public void setShowID(String showID) {
        this.showID = showID;
    }

    public List<Bleachery_BaseEditorBean> getEditorBeen() {
        return editorBeen;
    }

    public void setEditorBeen(List<Bleachery_BaseEditorBean> editorBeen) {
        this.editorBeen = editorBeen;
    }

    public List<Bleachery_Tag_huodongBean> getBleachery_Tag_huodongBean() {
        return bleachery_Tag_huodongBean;
    }

    public void setBleachery_Tag_huodongBean(List<Bleachery_Tag_huodongBean> bleachery_Tag_huodongBean) {
        this.bleachery_Tag_huodongBean = bleachery_Tag_huodongBean;
    }

    public String getFoodTitle() {
        return foodTitle;
    }

    public void setFoodTitle(String foodTitle) {
        this.foodTitle = foodTitle;
    }

    public String getFoodId() {
        return foodId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public Bleachery_FoodRelateBean getRelate() {
        return relate;
    }

    public List<Bleachery_FoodMaterialsBean> getList_material() {
        return list_material;
    }

    public void setList_material(List<Bleachery_FoodMaterialsBean> list_material) {
        this.list_material = list_material;
    }

    /**
     * 封面：background_Path 为本地文件，background_name 为七牛 key（发布后为完整地址）。
     */
    public static class BleacheryBackgroundPic implements Serializable {
        /**
         * The two fields have separate setters, and the no-argument constructor leaves both null
         * until they are set.
         */
        private String background_Path;
        private String background_name;

        public BleacheryBackgroundPic() {
        }

        public BleacheryBackgroundPic(String background_Path, String background_name) {
            this.background_Path = background_Path;
            this.background_name = background_name;
        }

        public String getBackground_Path() {
            return background_Path;
        }

        public void setBackground_Path(String background_Path) {
            this.background_Path = background_Path;
        }

        public String getBackground_name() {
            return background_name;
        }

        public void setBackground_name(String background_name) {
            this.background_name = background_name;
        }
    }
}
