package com.nortenix.alfalookssalesman.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.activities.MainActivity;
import com.nortenix.alfalookssalesman.debug.Debug;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.domain.Registro;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;
import com.nortenix.alfalookssalesman.transaction.HttpTransaction;
import com.nortenix.alfalookssalesman.transaction.Transaction;
import com.nortenix.alfalookssalesman.transaction.TransactionTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Foto de perfil do vendedor. O diálogo oferece câmera ou galeria; a foto escolhida é salva num
 * arquivo local, exibida no cabeçalho do menu lateral e enviada ao servidor. Um envio que falhou
 * fica marcado nas preferências e é repetido por retryUploadProfilePhotoFile;
 * downloadProfilePhotoFile traz a foto do servidor.
 * O fragmento pode não estar anexado quando a MainActivity chama estes métodos, por isso tudo usa
 * a activity guardada em prepare, e cada operação de rede é uma Transaction própria.
 */
public class PhotoIntentDialogFragment extends DialogFragment {
    private static final String TAG = "PhotoIntentDialog";

    /**
     * Request codes (a MainActivity repassa os códigos 0 a 2 para este fragmento).
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALERIA = 2;

    private static final String ARQUIVO_FOTO = "foto_perfil.jpg";
    /**
     * Preferência: se o último envio da foto deu certo (true quando nunca houve envio).
     */
    private static final String PREF_UPLOAD_OK = "upload_foto_ok";

    private Activity activity;
    private ImageView imgUserPhoto;

    public void prepare(Activity activity) {
        this.activity = activity;
    }

    /**
     * Container da foto no cabeçalho: mostra a foto salva (se houver) e abre o diálogo ao toque.
     */
    public void setViewsUserProfilePhoto(View container) {
        imgUserPhoto = (ImageView) container.findViewById(R.id.imgUserPhoto);
        mostrarFoto();

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity).showDialogPhotoIntent();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_photo_intent, container, false);

        Button btnCamera = (Button) view.findViewById(R.id.btnCamera);
        Button btnGaleria = (Button) view.findViewById(R.id.btnGaleria);

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciar(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });

        btnGaleria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                iniciar(intent, REQUEST_GALERIA);
            }
        });

        return view;
    }

    /**
     * Fecha o diálogo e abre a câmera/galeria pela activity, para que o resultado chegue à
     * MainActivity (que o repassa a onActivityResult). getActivity(): o diálogo aberto está
     * anexado, mesmo quando recriado pelo sistema sem passar por prepare.
     */
    private void iniciar(Intent intent, int requestCode) {
        Activity host = getActivity();
        dismiss();
        host.startActivityForResult(intent, requestCode);
    }

    /**
     * Foto vinda da câmera (miniatura em "data") ou da galeria (Uri): salva, exibe e envia.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        Debug.logD(TAG, "onActivityResult", ">>", "RequestCode: " + requestCode + ", ResultCode: " + resultCode);

        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        startTransaction(new HttpTransaction() {
            private boolean salva;

            @Override
            public void onPreExecute() {}

            @Override
            public void doInBackground() {
                Bitmap foto = lerFoto(requestCode, data);
                salva = foto != null && salvarFoto(foto);
                if (salva) {
                    // pendente até o servidor confirmar o envio
                    setUploadOk(false);
                }
            }

            @Override
            public void onPostExecute() {
                if (salva) {
                    mostrarFoto();
                    enviarFoto();
                }
            }
        });
    }

    /**
     * Se o último envio da foto deu certo (lembrado entre execuções).
     */
    public boolean isSuccessUploadProfilePhotoFile() {
        return getPrefs().getBoolean(PREF_UPLOAD_OK, true);
    }

    /**
     * Envia de novo a foto salva, se existir.
     */
    public void retryUploadProfilePhotoFile() {
        if (getArquivoFoto().exists()) {
            enviarFoto();
        }
    }

    /**
     * Traz a foto do vendedor do servidor para o arquivo local e o cabeçalho; sem foto no
     * servidor (404) nada muda.
     */
    public void downloadProfilePhotoFile() {
        startTransaction(new HttpTransaction() {
            private boolean baixada;

            @Override
            public void onPreExecute() {}

            @Override
            public void doInBackground() {
                // uma foto local ainda não enviada é mais nova que a do servidor: mantê-la
                if (isSuccessUploadProfilePhotoFile()) {
                    baixada = baixarFoto();
                }
            }

            @Override
            public void onPostExecute() {
                if (baixada) {
                    mostrarFoto();
                }
            }
        });
    }

    private void enviarFoto() {
        startTransaction(new HttpTransaction() {
            @Override
            public void onPreExecute() {}

            @Override
            public void doInBackground() {
                setUploadOk(uploadFoto());
            }

            @Override
            public void onPostExecute() {}
        });
    }

    private void startTransaction(Transaction t) {
        new TransactionTask(t).execute();
    }

    /*
     * Chamadas ao servidor (rodam em doInBackground)
     */
    private boolean uploadFoto() {
        try {
            RequestBody foto = RequestBody.create(MediaType.parse("image/jpeg"), getArquivoFoto());

            Call<Registro> call = ServiceGenerator.getService().setFoto(getParams(), foto);
            Response<Registro> response = call.execute();
            Registro registro = response.body();

            Debug.logD(TAG, "uploadFoto", "<<", "URL consumida (POST): " + call.request().url().uri().toString());

            return registro != null && registro.isResultado();
        } catch (Exception e) {
            Debug.logE(TAG, "uploadFoto", e.toString(), e);
            return false;
        }
    }

    private boolean baixarFoto() {
        try {
            Call<ResponseBody> call = ServiceGenerator.getService().getFoto(getParams());
            Response<ResponseBody> response = call.execute();

            Debug.logD(TAG, "baixarFoto", "<<", "URL consumida (GET): " + call.request().url().uri().toString()
                    + ", código: " + response.code());

            // 404: o vendedor não tem foto no servidor
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }

            byte[] bytes = response.body().bytes();
            OutputStream out = new FileOutputStream(getArquivoFoto());
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            Debug.logE(TAG, "baixarFoto", e.toString(), e);
            return false;
        }
    }

    private Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id_vendedor", ((AppDelegate) activity.getApplicationContext()).getIdUsuarioOrigem());
        return params;
    }

    /*
     * Arquivo local da foto
     */
    private Bitmap lerFoto(int requestCode, Intent data) {
        try {
            if (requestCode == REQUEST_CAMERA) {
                return (Bitmap) data.getExtras().get("data");
            } else if (requestCode == REQUEST_GALERIA) {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            Debug.logE(TAG, "lerFoto", e.toString(), e);
        }
        return null;
    }

    private boolean salvarFoto(Bitmap foto) {
        try {
            OutputStream out = new FileOutputStream(getArquivoFoto());
            try {
                return foto.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Debug.logE(TAG, "salvarFoto", e.toString(), e);
            return false;
        }
    }

    /**
     * Mostra a foto salva no cabeçalho (na thread principal).
     */
    private void mostrarFoto() {
        File arquivo = getArquivoFoto();
        if (imgUserPhoto != null && arquivo.exists()) {
            Bitmap foto = BitmapFactory.decodeFile(arquivo.getAbsolutePath());
            if (foto != null) {
                imgUserPhoto.setImageBitmap(foto);
            }
        }
    }

    private File getArquivoFoto() {
        return new File(activity.getFilesDir(), ARQUIVO_FOTO);
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private void setUploadOk(boolean ok) {
        getPrefs().edit().putBoolean(PREF_UPLOAD_OK, ok).apply();
    }
}
