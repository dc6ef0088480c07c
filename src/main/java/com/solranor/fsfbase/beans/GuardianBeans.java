package com.solranor.fsfbase.beans;

/**
 * A guardian authorized for a student (GetStudentGuardianJson); photo is an image URL.
 */
public class GuardianBeans {
    private String id;
    private String name;
    private String photo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
