/*
 * Models a parsed first-aid detail: a Chinese name, grouped steps in do_step, and the cases listed
 * under makecall and go_doctor. Every type here can be created without arguments and filled
 * through setters, so it can be populated from parsed JSON or built by hand. StepEntity also has a
 * four-argument constructor for building one step directly, and a toString that prints the
 * contents of its array.
 */
package com.alveren.ugc.bean;

import java.util.Arrays;
import java.util.List;

/**
 * 急救详情，解析自 FirstAid.db tb_aid.content 的 json
 */
public class FirstAidContent_Bean {
    /**
     * Each of the three lists is null until it is set, so check for null before iterating over it.
     */
    private String chinese_name;
    private List<DoStepEntity> do_step;
    private List<MakecallEntity> makecall;
    private List<GoDoctorEntity> go_doctor;

    public String getChinese_name() {
        return chinese_name;
    }

    public void setChinese_name(String chinese_name) {
        this.chinese_name = chinese_name;
    }

    public List<DoStepEntity> getDo_step() {
        return do_step;
    }

    public void setDo_step(List<DoStepEntity> do_step) {
        this.do_step = do_step;
    }

    public List<MakecallEntity> getMakecall() {
        return makecall;
    }

    public void setMakecall(List<MakecallEntity> makecall) {
        this.makecall = makecall;
    }

    public List<GoDoctorEntity> getGo_doctor() {
        return go_doctor;
    }

    public void setGo_doctor(List<GoDoctorEntity> go_doctor) {
        this.go_doctor = go_doctor;
    }

    /**
     * 一组急救步骤：标题及其下的各步
     */
    public static class DoStepEntity {
        private String title;
        /**
         * Each group holds StepEntity objects, and each of those holds a String array, so the step
         * text sits two levels below the group title.
         */
        private List<StepEntity> step;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<StepEntity> getStep() {
            return step;
        }

        public void setStep(List<StepEntity> step) {
            this.step = step;
        }

        /**
         * 一步：标题和若干条内容。item 1 为分组标题行，2 为步骤行；order_number 为组内序号（从 0 起）
         */
        public static class StepEntity {
            private String title;
            /**
             * step is an array, not a List. The getter returns this same array without copying it,
             * so writes into the returned array change this object.
             */
            private String[] step;
            /**
             * item and order_number are stored exactly as given; nothing here checks their range
             * or their order within a group.
             */
            private int item;
            private int order_number;

            /**
             * Leaves title and step null and both ints at 0. Because order_number 0 is also the
             * valid first position, a step that was never filled looks like the first one in its
             * group.
             */
            public StepEntity() {
            }

            public StepEntity(String title, String[] step, int item, int order_number) {
                this.title = title;
                this.step = step;
                this.item = item;
                this.order_number = order_number;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String[] getStep() {
                return step;
            }

            public void setStep(String[] step) {
                this.step = step;
            }

            public int getItem() {
                return item;
            }

            public void setItem(int item) {
                this.item = item;
            }

            public int getOrder_number() {
                return order_number;
            }

            public void setOrder_number(int order_number) {
                this.order_number = order_number;
            }

            @Override
            public String toString() {
                // Arrays.toString prints the elements rather than the array's identity. For
                // example, new StepEntity("Stop bleeding", new String[]{"a","b"}, 2, 0) prints
                // StepEntity{title='Stop bleeding', step=[a, b], item=2, order_number=0}, and a
                // null step prints as null.
                return "StepEntity{title='" + title + "', step=" + Arrays.toString(step)
                        + ", item=" + item + ", order_number=" + order_number + '}';
            }
        }
    }

    /**
     * 需要拨打120的情况
     */
    public static class MakecallEntity {
        private String title;
        /**
         * MakecallEntity and GoDoctorEntity have the same shape, a title and an array of lines,
         * but they are separate types, so one cannot be passed where the other is expected.
         */
        private String[] step;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String[] getStep() {
            return step;
        }

        public void setStep(String[] step) {
            this.step = step;
        }
    }

    /**
     * 需要就医的情况
     */
    public static class GoDoctorEntity {
        private String title;
        private String[] step;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String[] getStep() {
            return step;
        }

        public void setStep(String[] step) {
            this.step = step;
        }
    }
}
