package com.dalbenia.sreevidyanikethan.utils;

/** Splits a file path or URL, e.g. new Filename(url, '/', '.').extension() gives "pdf". */
public class Filename {
    private final String fullPath;
    private final char pathSeparator;
    private final char extensionSeparator;

    public Filename(String fullPath, char pathSeparator, char extensionSeparator) {
        this.fullPath = fullPath == null ? "" : fullPath;
        this.pathSeparator = pathSeparator;
        this.extensionSeparator = extensionSeparator;
    }

    /** The part of the last path segment after its last extension separator (the whole segment if it has none). */
    public String extension() {
        String name = fullPath.substring(fullPath.lastIndexOf(pathSeparator) + 1);
        return name.substring(name.lastIndexOf(extensionSeparator) + 1);
    }
}
