package com.dalbenia.sreevidyanikethan.utils;

/** Only constructed by LoginActivity (its field is never used). */
public class AlertDialogManager {
}
