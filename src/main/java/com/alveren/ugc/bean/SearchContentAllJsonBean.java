/*
 * Holds a combined search response: `meta` status plus `data` with three result lists (news,
 * medicine, condition), each with its own int total. Every level has getters and setters, so code
 * can fill or rebuild the object without a response. The three lists are independent, so any one
 * can be null while the others are filled. Each total defaults to 0, regardless of its list's
 * size.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * global/search type 0：资讯、药品、疾病三类结果及各自总数
 */
public class SearchContentAllJsonBean {
    private MetaEntity meta;
    private DataEntity data;

    public MetaEntity getMeta() {
        return meta;
    }

    /**
     * `setMeta` and `setData` replace whole blocks. Setting `data` to null drops all three lists
     * and their totals at once.
     */
    public void setMeta(MetaEntity meta) {
        this.meta = meta;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class MetaEntity {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public static class DataEntity {
        /**
         * Each list sits next to its own total, and nothing keeps `news.size()` equal to
         * `news_total`. Code that needs both must read each one.
         */
        private List<NewsEntity> news;
        private int news_total;
        private List<MedicineEntity> medicine;
        /**
         * Defaults to 0 when absent, which cannot be told apart from a real zero.
         */
        private int medicine_total;
        private List<ConditionEntity> condition;
        private int condition_total;

        public List<NewsEntity> getNews() {
            return news;
        }

        public void setNews(List<NewsEntity> news) {
            this.news = news;
        }

        public int getNews_total() {
            return news_total;
        }

        public void setNews_total(int news_total) {
            this.news_total = news_total;
        }

        public List<MedicineEntity> getMedicine() {
            return medicine;
        }

        public void setMedicine(List<MedicineEntity> medicine) {
            this.medicine = medicine;
        }

        public int getMedicine_total() {
            return medicine_total;
        }

        public void setMedicine_total(int medicine_total) {
            this.medicine_total = medicine_total;
        }

        public List<ConditionEntity> getCondition() {
            return condition;
        }

        public void setCondition(List<ConditionEntity> condition) {
            this.condition = condition;
        }

        public int getCondition_total() {
            return condition_total;
        }

        public void setCondition_total(int condition_total) {
            this.condition_total = condition_total;
        }

        /**
         * Has the same fields as the news page rows except `read_count`, and it is a separate
         * class. The two row types are not interchangeable.
         */
        public static class NewsEntity {
            private String id;
            private String title;
            private String picture;
            private String comment_no;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getComment_no() {
                return comment_no;
            }

            public void setComment_no(String comment_no) {
                this.comment_no = comment_no;
            }
        }

        /**
         * Has the same two String fields as the general-name rows in
         * `Medication_detaiList_Jsonbean` but is a different class. Converting between them means
         * copying each field, for example through that class's two-argument constructor.
         */
        public static class MedicineEntity {
            private String general_name;
            private String count;

            public String getGeneral_name() {
                return general_name;
            }

            public void setGeneral_name(String general_name) {
                this.general_name = general_name;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }
        }

        /**
         * Matches the disease search rows field for field (id, name, advice), yet is its own
         * class. Moving rows between the two needs a copy through the setters.
         */
        public static class ConditionEntity {
            private String id;
            private String name;
            private String advice;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAdvice() {
                return advice;
            }

            public void setAdvice(String advice) {
                this.advice = advice;
            }
        }
    }
}
