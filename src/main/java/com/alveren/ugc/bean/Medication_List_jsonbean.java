/*
 * Holds one page of products listed under a single general name. `data` carries an int `total` and
 * a list of rows, and each row is a flat set of String fields for one product. Every level has
 * public getters and setters, so the object can be filled from a response or assembled by plain
 * setter calls. Callers read it by walking `getData()` and then `getRows()`. Keys absent from the
 * input leave object fields null and `total` at 0.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * medicine/searchNext 返回的某通用名下各厂家的药品
 */
public class Medication_List_jsonbean {
    /**
     * Null until it is filled or set, so check it before chaining into `getData().getRows()`.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * An int, so a missing key reads as 0, the same as a real zero. Nothing in this class
         * keeps it equal to `rows.size()`.
         */
        private int total;
        private List<RowsEntity> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        public void setRows(List<RowsEntity> rows) {
            this.rows = rows;
        }

        /**
         * Every field is a String, including `id`, so a caller that compares or sorts numerically
         * must parse the value first.
         */
        public static class RowsEntity {
            private String id;
            private String general_name;
            private String disease;
            private String ingredient;
            private String prescription;
            private String insurance;
            private String production_enterprises;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getGeneral_name() {
                return general_name;
            }

            public void setGeneral_name(String general_name) {
                this.general_name = general_name;
            }

            public String getDisease() {
                return disease;
            }

            public void setDisease(String disease) {
                this.disease = disease;
            }

            public String getIngredient() {
                return ingredient;
            }

            public void setIngredient(String ingredient) {
                this.ingredient = ingredient;
            }

            public String getPrescription() {
                return prescription;
            }

            public void setPrescription(String prescription) {
                this.prescription = prescription;
            }

            public String getInsurance() {
                return insurance;
            }

            public void setInsurance(String insurance) {
                this.insurance = insurance;
            }

            public String getProduction_enterprises() {
                return production_enterprises;
            }

            public void setProduction_enterprises(String production_enterprises) {
                this.production_enterprises = production_enterprises;
            }
        }
    }
}
