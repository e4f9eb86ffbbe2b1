package com.jalronex.mahadevstatus.models;

import java.util.ArrayList;

/**
 * The stored JSON, {"status":[{"status":"..."}, ...]}. Each entry's status is the text of a
 * status, or for the image file the location of the image.
 */
public class StatusModel {
    private ArrayList<StatusBean> status;

    public ArrayList<StatusBean> getStatus() {
        return status;
    }

    public static class StatusBean {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
