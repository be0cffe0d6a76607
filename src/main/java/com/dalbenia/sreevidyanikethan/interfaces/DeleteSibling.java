package com.dalbenia.sreevidyanikethan.interfaces;

/** Called by SiblingsAdapter's delete control with the sibling's student enrollment id. */
public interface DeleteSibling {
    void deleteSibling(int siblingStudentEnrollmentId);
}
