/*
 * Holds the table name and column names for stored users as constants, so code that reads or
 * writes that table shares one spelling.
 */
package com.nortenix.alfalookssalesman.DAOUser;

public final class UserContract {
    // Nome da tabela
    public static final String TABLE_NAME = "user";

    // Nomes das colunas
    public final static class Columns {
        public static final String ID = "id";
        public static final String ID_ORIGEM = "id_origem";
        public static final String NOME = "nome";
        public static final String EMAIL = "email";
    }
}
