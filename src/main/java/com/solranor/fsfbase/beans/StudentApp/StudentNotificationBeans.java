/*
 * Describes one student in a notification list, with an optional Device. It also has two flags,
 * isEditing and isLoading, which start false and are changed through their setters.
 */
package com.solranor.fsfbase.beans.StudentApp;

public class StudentNotificationBeans {

    private String id;
    private String name;
    private String photo;
    /**
     * Stays null when nothing sets it.
     */
    private Device device;

    /**
     * Only these two flags, plus Device's device_info and status, can be changed through setters.
     * id, name and photo have getters only.
     */
    private boolean isEditing;
    private boolean isLoading;

    public StudentNotificationBeans(){
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public Device getDevice() {
        return device;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Non-static inner class, so each Device instance is tied to an enclosing
     * StudentNotificationBeans instance.
     */
    public class Device {

        private int id;
        private String device_info;
        private int status;

        public int getId() {
            return id;
        }

        public String getDevice_info() {
            return device_info;
        }

        public void setDevice_info(String device_info) {
            this.device_info = device_info;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
