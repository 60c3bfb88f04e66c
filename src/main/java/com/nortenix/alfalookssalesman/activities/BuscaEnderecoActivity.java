/*
 * Lets the user look up an address by CEP and confirm it before registration. continuar shows the
 * progress bar and starts this activity as a Transaction; doInBackground fetches the address
 * through ServiceGenerator's service, and onPostExecute hides the progress bar and copies street,
 * district, city and UF into the form. confirmar checks that every field except complemento is
 * filled, saves the values on the shared AppDelegate and opens RegistroActivity. A
 * ListenNetworkChanges receiver, registered only between onResume and onPause, swaps the form for
 * a network-unavailable layout.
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
import com.nortenix.alfalookssalesman.domain.Endereco;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;
import com.nortenix.alfalookssalesman.network.IListenNetworkChanges;
import com.nortenix.alfalookssalesman.network.ListenNetworkChanges;
import com.nortenix.alfalookssalesman.transaction.HttpTransaction;
import com.nortenix.alfalookssalesman.utils.MaskWatcher;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class BuscaEnderecoActivity extends BaseActivity implements HttpTransaction, IListenNetworkChanges {
    private EditText textCEP;
    private EditText textEndereco;
    private EditText textComplemento;
    private EditText textNumero;
    private EditText textBairro;
    private EditText textCidade;
    private EditText textUF;

    private AppDelegate delegate;
    private LinearLayout containerEndereco;
    private LinearLayout layoutNetworkUnavailable;
    private LinearLayout containerEnderecoEncontrado;
    private ProgressBar progress;
    /**
     * Result of the last lookup: written by doInBackground and read by exibeEndereco, and null
     * after a failed lookup.
     */
    private Endereco endereco;

    /**
     * Never changed in this class, so every transaction takes the case 2 address lookup in
     * doInBackground and onPostExecute.
     */
    private int flag = 2;
    private boolean networkOk = true;
    private ListenNetworkChanges receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busca_endereco);

        textCEP = (EditText)findViewById(R.id.txtCEP);
        // getEndereco sends this field's text unchanged as the cep parameter, so whatever the
        // MaskWatcher leaves in the field reaches the service.
        textCEP.addTextChangedListener(new MaskWatcher("#####-###"));
        textEndereco = (EditText)findViewById(R.id.lblResultadoEndereco);
        textComplemento = (EditText)findViewById(R.id.txtComplemento);
        textNumero = (EditText)findViewById(R.id.txtNumero);
        textBairro = (EditText)findViewById(R.id.lblResultadoBairro);
        textCidade = (EditText)findViewById(R.id.lblResultadoCidade);
        textUF = (EditText)findViewById(R.id.lblResultadoUF);

        containerEndereco = (LinearLayout)findViewById(R.id.containerBuscaEndereco);
        layoutNetworkUnavailable = (LinearLayout)findViewById(R.id.layoutNetworkUnavailable);
        containerEnderecoEncontrado = (LinearLayout)findViewById(R.id.containerEnderecoEncontrado);
        progress = (ProgressBar)findViewById(R.id.progress);

        // The application object is the AppDelegate; values saved on it in confirmar stay
        // available to RegistroActivity after this screen is left.
        delegate = (AppDelegate)getApplicationContext();
        navToolBar(); //exibir barra de Navegacao

        // Built once here with this activity; it only receives broadcasts while registered in
        // onResume.
        receiver = new ListenNetworkChanges(this);
    }

    public void cancelar(View v){
        Intent i = new Intent(getApplicationContext(),MainActivity.class);
        startActivity(i);
        // finish removes this screen, so pressing back in MainActivity does not return here.
        finish();
    }

    public void continuar(View v){
        progress.setVisibility(View.VISIBLE);
        // Starts this activity's own doInBackground and onPostExecute, with flag 2 selecting the
        // CEP lookup.
        startTransaction(this);
    }

    public void confirmar(View v){

        // Stays 0 only when every required field has non-blank text; complemento is the one
        // optional field. For example, a filled CEP with a blank número sets erro to 1 and shows
        // the toast.
        int erro = 0;

        if(textCEP.getText().toString() == null || textCEP.getText().toString().trim().equals("")){
            erro = 1;
        }
        if(textEndereco.getText().toString() == null || textEndereco.getText().toString().trim().equals("")){
            erro = 1;
        }
        if(textNumero.getText().toString() == null || textNumero.getText().toString().trim().equals("")){
            erro = 1;
        }
        if(textBairro.getText().toString() == null || textBairro.getText().toString().trim().equals("")){
            erro = 1;
        }
        if(textCidade.getText().toString() == null || textCidade.getText().toString().trim().equals("")){
            erro = 1;
        }
        if(textUF.getText().toString() == null || textUF.getText().toString().trim().equals("")){
            erro = 1;
        }

        if(erro == 0){
            delegate.setEndereco(textEndereco.getText().toString());
            delegate.setNumero(textNumero.getText().toString());
            delegate.setBairro(textBairro.getText().toString());
            delegate.setCidade(textCidade.getText().toString());
            delegate.setUf(textUF.getText().toString());
            delegate.setCep(textCEP.getText().toString());
            delegate.setComplemento(textComplemento.getText().toString());

            Intent i = new Intent(getApplicationContext(),RegistroActivity.class);
            // This activity is not finished, so going back from RegistroActivity returns to the
            // filled form.
            startActivity(i);
        }else{
            toast("Preecha todos os campos do endereço");
        }
    }

    private Endereco getEndereco(){
        Endereco endereco;

        try{
            Map<String, String> params = new HashMap<String, String>();
            params.put("cep",textCEP.getText().toString());

            Call<Endereco> call = ServiceGenerator.getService().getEndereco(params);
            // execute is Retrofit's blocking call, and Android does not allow network access on
            // the main thread; this method is reached only through doInBackground.
            Response<Endereco> response = call.execute();

            Debug.logD(ContentValues.TAG, "getEndereco", "<<", "URL consumida (GET): " + call.request().url().uri().toString());
            // Retrofit returns a null body for non-2xx responses, so an HTTP error also leaves
            // endereco null, just like a caught exception.
            endereco = response.body();
        }catch (Exception e){
            Debug.logE(ContentValues.TAG, "getEndereco", e.toString(), e);
            endereco = null;
        }

        return endereco;
    }

    private void exibeEndereco(){
        // endereco fica nulo quando a busca falha
        if (endereco == null) {
            return;
        }

        // Only the four looked-up fields are overwritten; número and complemento keep what the
        // user typed.
        textEndereco.setText(endereco.getLogradouro());
        textBairro.setText(endereco.getBairro());
        textCidade.setText(endereco.getLocalidade());
        textUF.setText(endereco.getUf());

        containerEnderecoEncontrado.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause so the receiver runs only while the screen is
        // in front; the two calls must stay paired, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        registerReceiver(receiver, ListenNetworkChanges.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public void onPreExecute() {}

    @Override
    public void doInBackground() {
        switch(flag) {
            case 2:
                endereco = getEndereco();
                break;
            default: break;
        }
    }

    @Override
    public void onPostExecute() {
        switch(flag) {
            case 2:
                // The progress bar is hidden before exibeEndereco checks for null, so a failed
                // lookup still clears it, with no change to the form and no message.
                closeProgress();
                exibeEndereco();
                break;
            default: break;
        }
    }

    @Override
    public void enableViewNetworkUnavailable() {
        // Hides the whole search form while the network is down; disableViewNetworkUnavailable
        // reverses both views.
        networkOk = false;
        setVisibility(containerEndereco, false);
        setVisibility(layoutNetworkUnavailable, true);
    }

    @Override
    public void disableViewNetworkUnavailable() {
        networkOk = true;
        setVisibility(layoutNetworkUnavailable, false);
        setVisibility(containerEndereco, true);
    }

    private void closeProgress() {
        // Posted to the UI thread, so the view change is allowed whichever thread calls
        // onPostExecute.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }
        });
    }
}
