/*
 * Holds one parsed post detail: meta gives code and message, and data holds the author's profile,
 * time, type and link fields, counts, item tags, body blocks, goods and food materials. Several
 * values come in pairs of a published field and a *_review field: title, cover picture, item list
 * and content. Materials exist only in review form. Nested types describe body blocks, reviewed
 * body blocks and goods, while materials reuse Bleachery_FoodMaterialsBean. prise_num is the only
 * field with a setter.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * show/findById 晒记详情（已发布字段与 *_review 审核字段）
 */
public class Bleachery_DetailsBean {
    private MetaEntity meta;
    private DataEntity data;

    public MetaEntity getMeta() {
        return meta;
    }

    public DataEntity getData() {
        return data;
    }

    public static class MetaEntity {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Any field the input lacked reads as null. List getters hand back the parsed list itself
     * rather than a copy, so changes made through them alter this bean.
     */
    public static class DataEntity {
        private String id;
        private String user_id;
        private String nickname;
        private String image;
        private String gender;
        private String rank;
        private String time;
        private String title;
        private String title_review;
        private String cover_pic;
        private String cover_pic_review;
        /**
         * is_review, is_collect and is_praise are String flags, so callers compare text rather
         * than test a boolean.
         */
        private String is_review;
        private String is_collect;
        private String is_praise;
        private String show_type;
        private String activity_id;
        private String activity_item;
        private String collocation_id;
        private String collocation_title;
        /**
         * Each count exists as a raw value and a *_weight value, both Strings. Note that prise_num
         * keeps that spelling while praise_num_weight does not.
         */
        private String read_num;
        private String read_num_weight;
        private String prise_num;
        private String praise_num_weight;
        private String collect_num;
        private String collect_num_weight;
        /**
         * item and item_review are independent lists, as are content and content_review, so the
         * published and review versions can differ in both length and order.
         */
        private List<String> item;
        private List<String> item_review;
        private List<ContentEntity> content;
        private List<ContentReviewEntity> content_review;
        private List<GoodsListEntity> goodsList;
        private List<Bleachery_FoodMaterialsBean> materials_review;

        public String getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getImage() {
            return image;
        }

        public String getGender() {
            return gender;
        }

        public String getRank() {
            return rank;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_review() {
            return title_review;
        }

        public String getCover_pic() {
            return cover_pic;
        }

        public String getCover_pic_review() {
            return cover_pic_review;
        }

        public String getIs_review() {
            return is_review;
        }

        public String getIs_collect() {
            return is_collect;
        }

        public String getIs_praise() {
            return is_praise;
        }

        public String getShow_type() {
            return show_type;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public String getActivity_item() {
            return activity_item;
        }

        public String getCollocation_id() {
            return collocation_id;
        }

        public String getCollocation_title() {
            return collocation_title;
        }

        public String getRead_num() {
            return read_num;
        }

        public String getRead_num_weight() {
            return read_num_weight;
        }

        public String getPrise_num() {
            return prise_num;
        }

        /**
         * This is the only setter in the bean, so code holding a parsed detail can change the
         * praise count without reparsing; the value stays a String.
         */
        public void setPrise_num(String prise_num) {
            this.prise_num = prise_num;
        }

        public String getPraise_num_weight() {
            return praise_num_weight;
        }

        public String getCollect_num() {
            return collect_num;
        }

        public String getCollect_num_weight() {
            return collect_num_weight;
        }

        public List<String> getItem() {
            return item;
        }

        public List<String> getItem_review() {
            return item_review;
        }

        public List<ContentEntity> getContent() {
            return content;
        }

        public List<ContentReviewEntity> getContent_review() {
            return content_review;
        }

        public List<GoodsListEntity> getGoodsList() {
            return goodsList;
        }

        public List<Bleachery_FoodMaterialsBean> getMaterials_review() {
            return materials_review;
        }

        /**
         * A body block is a type tag and a value, the same pair that Bleachery_BaseEditorBean
         * carries.
         */
        public static class ContentEntity {
            private String type;
            private String value;

            public String getType() {
                return type;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * Has the same two fields as ContentEntity but is a separate class, so the two lists are
         * not interchangeable in typed code.
         */
        public static class ContentReviewEntity {
            private String type;
            private String value;

            public String getType() {
                return type;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * One product linked from the post: its name, brand, picture URL and link URL.
         */
        public static class GoodsListEntity {
            private String name;
            private String brand;
            private String pic_url;
            private String url;

            public String getName() {
                return name;
            }

            public String getBrand() {
                return brand;
            }

            public String getPic_url() {
                return pic_url;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
