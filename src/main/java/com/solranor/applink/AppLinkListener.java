package com.solranor.applink;

import com.solranor.fsfbase.beans.StudentBeans;

import java.util.ArrayList;

/**
 * What AppLinkService asks of the lane screen.
 */
public interface AppLinkListener {

    /**
     * The guardian's students whose school is near the position; 0,0 means the phone's position.
     */
    ArrayList<StudentBeans> getNearbyStudents(double lat, double lng);

    /**
     * Calls the students chosen on the car. The result comes back through
     * AppLinkService.handleCallResult.
     */
    void onStudentsLoaded(ArrayList<StudentBeans> foundStudents);
}
