/*
 * Collects a name, email, phone and document, then sends them with address fields held in
 * AppDelegate to the registration service. On success it stores the returned id and name in
 * AppDelegate and opens MainActivity. The register button shows a progress bar and starts the
 * shared transaction. Its doInBackground posts the form, and its onPostExecute hides progress and
 * handles the reply. flag is private and only set to 2, so every run of the transaction performs
 * the registration. A network receiver active between onResume and onPause swaps the form for an
 * offline panel.
 */
package com.nortenix.alfalookssalesman.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.debug.Debug;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.Registro;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;
import com.nortenix.alfalookssalesman.network.IListenNetworkChanges;
import com.nortenix.alfalookssalesman.network.ListenNetworkChanges;
import com.nortenix.alfalookssalesman.transaction.HttpTransaction;
import com.nortenix.alfalookssalesman.utils.MaskWatcher;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class RegistroActivity extends BaseActivity  implements HttpTransaction, IListenNetworkChanges {

    private EditText txtNome;
    private EditText txtEmail;
    private EditText txtTelefone;
    private EditText txtDocumento;
    private LinearLayout containerRegistro;
    /**
     * Reply from the last registration call, written in doInBackground and read in onPostExecute;
     * null after any failed call.
     */
    private Registro registro;
    private int flag = 2;
    private AppDelegate delegate;
    private ListenNetworkChanges receiver;
    private boolean networkOk = true;
    private LinearLayout layoutNetworkUnavailable;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro);

        txtNome = (EditText) findViewById(R.id.txtNome);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtTelefone = (EditText) findViewById(R.id.txtTelefone);
        txtTelefone.addTextChangedListener(new MaskWatcher("(##)#####-####"));

        txtDocumento = (EditText) findViewById(R.id.txtDocumento);
        txtDocumento.addTextChangedListener(new MaskWatcher("###.###.###-##"));
        layoutNetworkUnavailable = (LinearLayout) findViewById(R.id.layoutNetworkUnavailable);
        containerRegistro = (LinearLayout) findViewById(R.id.containerRegistro);
        progress = (ProgressBar) findViewById(R.id.progress);

        // The application object is cast to AppDelegate; it supplies the address fields for the
        // request and receives the new id and name.
        delegate = (AppDelegate)getApplicationContext();
        navToolBar();
        receiver = new ListenNetworkChanges(this);
    }

    /**
     * Leaves without registering: opens MainActivity and finishes this screen so back does not
     * return to the form.
     */
    public void cancelar(View v) {

        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }


    /**
     * Progress is shown here and hidden by closeProgress in onPostExecute, whether the reply
     * succeeded, failed or was null.
     */
    public void registro(View v) {
        progress.setVisibility(View.VISIBLE);
        startTransaction(this);
    }

    /**
     * Blocking call through execute, reached from doInBackground; any exception, including a null
     * body hitting the log line, is logged and yields null.
     */
    private Registro enviarDados() {
        Registro registro = null;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("nome",txtNome.getText().toString());
            params.put("email", txtEmail.getText().toString());
            params.put("telefone", txtTelefone.getText().toString());
            params.put("documento", txtDocumento.getText().toString());

            // Address fields are not on this form; the request sends whatever AppDelegate
            // currently holds for each of them.
            params.put("endereco", delegate.getEndereco());
            params.put("numero", delegate.getNumero());
            params.put("bairro", delegate.getBairro());
            params.put("cidade", delegate.getCidade());
            params.put("uf", delegate.getUf());
            params.put("cep", delegate.getCep());
            params.put("complemento", delegate.getComplemento());

            final Call<Registro> responseCall = ServiceGenerator.getService().setRegistro(params);
            Response<Registro> response  = responseCall.execute();
            Debug.logD(ContentValues.TAG, "getEndereco", "<<", "URL consumida (GET): " + responseCall.request().url().uri().toString());
            System.out.println("retrono do registro: "+ response.body().isResultado());
            registro = response.body();
        } catch (Exception e) {
            Debug.logE(ContentValues.TAG, "getEndereco", e.toString(), e);
        }
        return registro;
    }

    /**
     * Reached only after a non-null, successful reply, so registro is non-null here;
     * String.valueOf turns a null idOrigem into the text "null", and this activity is not
     * finished, so back returns to the form.
     */
    private void saveDadosLocal(){
        String idOrigem = registro.getIdOrigem();
        String nome = txtNome.getText().toString();

        delegate.setIdBarbeiro(String.valueOf(idOrigem));
        delegate.setNomeBarbeiro(nome);

        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.putExtra("acesso", "ActivitiesPedidosTabFragment");
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(receiver, ListenNetworkChanges.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume so the receiver is not left registered once the
        // activity leaves the foreground.
        unregisterReceiver(receiver);
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void doInBackground() {
        switch (flag){
            case 2:
                registro = enviarDados();
                break;
        }
    }

    @Override
    public void onPostExecute() {
        // A null registro only hides progress with no message, while a reply with isResultado
        // false shows its getDescricaoErro text as a toast.
        switch (flag){
            case 2:
                closeProgress();
                if(registro != null && registro.isResultado())
                    saveDadosLocal();
                else if(registro != null)
                    toast(registro.getDescricaoErro());
                break;
        }
    }

    @Override
    public void enableViewNetworkUnavailable() {
        networkOk = false;
        setVisibility(containerRegistro, false);
        setVisibility(layoutNetworkUnavailable, true);
    }

    @Override
    public void disableViewNetworkUnavailable() {
        networkOk = true;
        setVisibility(layoutNetworkUnavailable, false);
        setVisibility(containerRegistro, true);
    }

    private void closeProgress(){
        // Posting to the UI thread lets closeProgress hide the progress bar correctly whichever
        // thread calls it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progress != null){
                    progress.setVisibility(View.GONE);
                }
            }
        });


    }
}
