package com.dalbenia.sreevidyanikethan.model;

/** A course pack of the subscribed course packs reply; no member is read (only the list size). */
public class DesignMateCoursePacksModel {
}
