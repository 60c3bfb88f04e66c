/*
 * Logs a salesman in and keeps the session on the device. When the activity is created, it first
 * looks for a user stored through UserDAO. If one exists, its ids, name and e-mail go into the
 * application object and the app goes straight to the splash screen. Otherwise the button starts a
 * transaction: doInBackground posts e-mail and encoded password as JSON and saves the returned
 * user unless access is denied. onPostExecute then opens the splash screen, shows an alert or
 * shows a toast. A progress dialog stays open from onPreExecute until onPostExecute ends.
 */
package com.nortenix.alfalookssalesman.fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.nortenix.alfalookssalesman.DAOUser.User;
import com.nortenix.alfalookssalesman.DAOUser.UserDAO;
import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.activities.SplashScreenActivity;
import com.nortenix.alfalookssalesman.debug.Debug;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.UserVendedor;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;
import com.nortenix.alfalookssalesman.transaction.HttpTransaction;
import com.nortenix.alfalookssalesman.utils.AndroidUtils;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class LoginFragment extends BaseFragment implements HttpTransaction{

    private Button btnLogin;
    private EditText textEmail,textSenha;
    private ProgressDialog progressDialog;
    private AppDelegate app;
    private UserVendedor userVendedor;
    private UserDAO userDAO;

    /**
     * Only one operation exists, so flag stays 2 and both transaction callbacks always take the
     * login branch.
     */
    private int flag = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AppDelegate) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        textEmail = (EditText) view.findViewById(R.id.email);
        textSenha = (EditText) view.findViewById(R.id.senha);
        btnLogin = (Button) view.findViewById(R.id.btLogin);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for an empty string, so a field holding just spaces
                // passes this check and is sent.
                if(textEmail.getText().toString().matches("")
                        || textSenha.getText().toString().matches("")){
                    toast("Preencha os campos corretamente");
                } else {
                    // LoginFragment.this is needed because a plain this here is the anonymous
                    // click listener, not the HttpTransaction.
                    startTransaction(LoginFragment.this);
                }
            }
        });
        // Runs after the listener is set and before any click can start a login, so userDAO is
        // assigned before save uses it.
        checkLogin();
    }

    /**
     * Builds the request fields from the form; the password is not sent as typed but
     * Base64-encoded into token, e.g. "abc" becomes "YWJj" followed by the line terminator the
     * DEFAULT flag adds.
     */
    private UserVendedor.Json prepareObject(){
        UserVendedor.Json json = new UserVendedor.Json();
        json.email = textEmail.getText().toString();
        json.token = textSenha.getText().toString();
        json.token = Base64.encodeToString(json.token.getBytes(), Base64.DEFAULT);

        return json;
    }

    private String createJson(UserVendedor.Json jsonObject){
        Gson gson = new Gson();
        return gson.toJson(jsonObject);
    }

    private void checkLogin(){
        userDAO = UserDAO.getInstance(getActivity());

        List<User> userData = userDAO.list();

        // Only the first stored user is used; with no stored user the form stays on screen.
        if(!userData.isEmpty()) {

            User user = userData.get(0);

            app.setIdUsuario(String.valueOf(user.getId()));
            app.setIdUsuarioOrigem(user.getIdOrigem());
            app.setNomeUsuario(user.getNome());
            app.setEmailUsuario(user.getEmail());

            // finish closes the login activity, so Back from the splash screen does not return to
            // this form.
            startActivity(new Intent(getContext(), SplashScreenActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Posts the JSON synchronously. Returns null on any exception or on an unsuccessful status,
     * where Retrofit's body is null. A non-null result can still carry accessDenied, which
     * onPostExecute reports as a wrong user or password.
     */
    private UserVendedor validateLogin(){
        UserVendedor usuarioVendedor = null;

        try{
            //Preparando objeto JSON de envio
            String json = createJson(prepareObject());

            // prepare pro execução
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

            // the request body carries the encoded password, so it is not logged
            Debug.logD(ContentValues.TAG, "validateLogin", ">>", "Json enviado");

            Call<UserVendedor> call = ServiceGenerator.getService().validateLogin(requestBody);
            Response<UserVendedor> response = call.execute();

            Debug.logD(ContentValues.TAG, "validateLogin", "<<","URL consumida (POST): " + call.request().url().uri().toString());

            usuarioVendedor = response.body();

        }catch (Exception e){
            Debug.logE(ContentValues.TAG, "validateLogin", e.toString(), e);
        }

        return usuarioVendedor;
    }

    /**
     * Persists the returned user through UserDAO so checkLogin finds it on the next start, then
     * fills the application object with the same values for the running session.
     */
    private void save(){

        System.out.println("login y: "+userVendedor.getId());

        int id = userVendedor.getId();
        String idOrigem= userVendedor.getIdOrigem();
        String nome = userVendedor.getNome();
        String email = userVendedor.getEmail();

        User newUser = new User(id, idOrigem, nome, email);
        userDAO.save(newUser);

        app.setIdUsuario(String.valueOf(id));
        app.setIdUsuarioOrigem(idOrigem);
        app.setNomeUsuario(nome);
        app.setEmailUsuario(email);

    }

    @Override
    public void onPreExecute() {
        showProgress();
    }

    @Override
    public void doInBackground() {
        try {
        switch (flag) {
            case 2:
                userVendedor = validateLogin();
                // A null or denied reply is not saved, so only accepted logins are stored.
                if(userVendedor != null) {
                    if(!userVendedor.isAccessDenied()){
                        this.save();
                    }
                }
                break;
        }
        } catch (Exception e) {
            Debug.logE(ContentValues.TAG, "doInBackground", e.toString(), e);
        }
    }

    @Override
    public void onPostExecute() {
        // There are three outcomes: an accepted login goes to the splash screen, a denied one
        // shows an alert, and a null reply (request failed or no body) shows a toast.
        switch (flag) {
            case 2:
                if(userVendedor != null) {
                    if (!userVendedor.isAccessDenied()) {
                        startActivity(new Intent(getContext(), SplashScreenActivity.class));
                        getActivity().finish();
                    } else {
                        AndroidUtils.alert(getContext(), "Atenção", "Usuário ou senha incorreto.", null, 0);
                    }
                } else {
                    this.toast("Erro desconhecido. Tente novamente!");
                }
                break;
        }
        // Runs after every branch, including after finish, so the dialog opened in onPreExecute is
        // closed in each outcome.
        closeProgress();
    }

    private void showProgress(){
        // Shows an indeterminate dialog (last argument true) while the login request runs.
        progressDialog = ProgressDialog.show(getContext(),getString(R.string.progressdialog_title_login), getString(R.string.progressdialog_msg_login),true);
    }

    private void closeProgress(){
        progressDialog.dismiss();
    }
}
