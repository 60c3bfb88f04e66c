package com.nortenix.alfalookssalesman;

/** 
 * Estes declarações definem permissões personalizadas que você deve incluir em seu aplicativo do Android.
 */
public final class Manifest {
    /**
     * Holds the app's custom permission names as string constants.
     */
    public static final class permission {
        /**
         * Permita que este aplicativo receber dados de sua conta do Google
         */
        public static final String C2D_MESSAGE="com.nortenix.alfalookssalesman.permission.C2D_MESSAGE";
    }
}
