/*
 * Gson fills these classes from the province file: each province has a name and its cities, and
 * each city has a name and its areas.
 */
package com.calvonex.smart.bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 省份，及其城市（assets/province.json 的一项）
 */
public class JsonBean implements IPickerViewData {

    private String name;
    /**
     * The JSON key is "city"; without this annotation Gson would look for "cityList" and leave the
     * list null.
     */
    @SerializedName("city")
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    /** 选择器上显示省名 */
    @Override
    public String getPickerViewText() {
        return name;
    }

    /** 城市，及其区县（可无） */
    public static class CityBean {
        private String name;
        /**
         * This stays null when a city's entry has no "area" key.
         */
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
