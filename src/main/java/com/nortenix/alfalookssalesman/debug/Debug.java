package com.nortenix.alfalookssalesman.debug;

import android.util.Log;

/**
 * Class que define um wrapper de Log para nao ficar escrevendo
 * em varios lugares do codigo
 */
public final class Debug
{
    /** Flag que controla se as mensagens serao logadas ou nao */
    private final static boolean LOG_ON = true;

    /**
     * Log de debug.
     * @param tag       tag da classe
     * @param separador que acompanha da mensagem
     * @param mensagem  mensagem para exibir
     */
    public static void logD(final String tag, final String metodo, final String separador, final String mensagem)
    {
        // LOG_ON is a compile-time constant, so when it is false the whole call, including the
        // string concatenation, is left out of the build.
        if (LOG_ON)
        {
            // Output looks like "[metodo] separador mensagem", for example "[onActivityResult] >>
            // RequestCode: 1".
            Log.d(tag, "[" + metodo + "] " + separador + " " + mensagem);
        }
    }

    /**
     * Log de informacoes.
     *
     * @param tag       tag da classe
     * @param separador que acompanha da mensagem
     * @param mensagem  mensagem para exibir
     */
    public static void logI(final String tag, final String metodo, final String separador, final String mensagem)
    {
        if (LOG_ON)
        {
            Log.i(tag, "[" + metodo + "] " + separador + " " + mensagem);
        }
    }

    /**
     * Log de warnings
     * @param tag       tag da classe
     * @param separador que acompanha a mensagem
     * @param mensagem  mensagem para exibir
     */
    public static void logW(final String tag, final String metodo, final String separador, final String mensagem)
    {
        if (LOG_ON)
        {
            Log.w(tag, "[" + metodo + "] " + separador + " " + mensagem);
        }
    }

    /**
     * Loga uma excecao
     * @param tag       tag da classe
     * @param mensagem  mensagem extra
     * @param exception excecao a ser printada
     */
    public static void logE(final String tag, final String metodo, final String mensagem, final Throwable exception)
    {
        if (LOG_ON)
        {
            // Error lines always use ">>" as the separator and pass the Throwable on, so the stack
            // trace is logged too.
            Log.e(tag, "[" + metodo + "] >> " + mensagem, exception);
        }
    }
}
