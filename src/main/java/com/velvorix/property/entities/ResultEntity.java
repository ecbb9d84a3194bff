package com.velvorix.property.entities;

/**
 * 操作结果: the server's message about a request it accepted.
 */
public class ResultEntity {
    private String result;

    public String getResult() {
        return result;
    }
}
