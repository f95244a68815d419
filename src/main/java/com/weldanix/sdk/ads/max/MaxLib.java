package com.weldanix.sdk.ads.max;

/**
 * Global switches for the MAX wrappers. DISABLE_AUTO_RETRY is read only when an ad object is
 * created.
 */
public class MaxLib {
    //region INIT Properties

    /**
     * Не запитувати у мережах покази після фейлу, більше не може бути одна спроба для одного requestId
     */
    public static boolean DISABLE_AUTO_RETRY = false;

    public static boolean DISABLE_B2B = false;

    /**
     * Запитувати оголошення при старті
     */
    public static boolean AUTO_LOAD_MODEL_INIT = true;

    /**
     * Робити реквест на оголошення при закритті старого
     */
    public static boolean AUTO_LOAD_MODEL_CLOSED = true;


    //endregion
}
