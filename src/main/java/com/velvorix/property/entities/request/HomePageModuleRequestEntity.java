package com.velvorix.property.entities.request;

/**
 * 首页模块请求: time "-1" asks for every module.
 */
public class HomePageModuleRequestEntity {
    private String time;

    public void setTime(String time) {
        this.time = time;
    }
}
