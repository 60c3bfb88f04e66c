package com.nortenix.alfalookssalesman.gcm;

public interface Constants {

    // Número do projeto (sender ID) usado no registro do GCM
    public static final String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
}
