/*
 * Declares the sales backend's endpoints as a Retrofit interface. Each method maps to a path
 * relative to API_BASE_URL and returns a Call that the caller runs with execute() or enqueue().
 * Gson converts JSON responses into the domain types, and the interceptor in ServiceGenerator adds
 * the access-token query parameter to every request. VendasFragment, for instance, runs getVendas
 * synchronously.
 */
package com.nortenix.alfalookssalesman.http;

import com.nortenix.alfalookssalesman.domain.Barbeiro;
import com.nortenix.alfalookssalesman.domain.Endereco;
import com.nortenix.alfalookssalesman.domain.Estoque;
import com.nortenix.alfalookssalesman.domain.LojaAtacado;
import com.nortenix.alfalookssalesman.domain.NovoPedido;
import com.nortenix.alfalookssalesman.domain.Pedidos;
import com.nortenix.alfalookssalesman.domain.PedidosItens;
import com.nortenix.alfalookssalesman.domain.Registro;
import com.nortenix.alfalookssalesman.domain.RetornoAceitarPedido;
import com.nortenix.alfalookssalesman.domain.RetornoEntregaPedido;
import com.nortenix.alfalookssalesman.domain.RetornoLocalizacao;
import com.nortenix.alfalookssalesman.domain.RetornoPedido;
import com.nortenix.alfalookssalesman.domain.TokenDomain;
import com.nortenix.alfalookssalesman.domain.UserVendedor;
import com.nortenix.alfalookssalesman.domain.Vendas;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ServiceAPI {

    @GET("barbeiros/registro")
    Call<Registro> setRegistro(@QueryMap Map<String, String> params);

    @GET("barbeiros/listaloja")
    Call<List<NovoPedido>> getLoja(@QueryMap Map<String, String> params);

    @GET("barbeiros/listalojaatacado")
    Call<List<LojaAtacado>> getLojaAtacado(@QueryMap Map<String, String> params);

    @GET("endereco/buscaendereco")
    Call<Endereco> getEndereco(@QueryMap Map<String, String> params);

    @GET("barbeiros/buscabarbeiro")
    Call<Barbeiro> getBarbeiro(@QueryMap Map<String, String> params);

    @GET("vendedoresestoque/listaestoque")
    Call<List<Estoque>> getEstoque(@QueryMap Map<String, String> params);

    /**
     * A RequestBody is sent as given, without Gson conversion, so the caller sets its content and
     * media type.
     */
    @POST("pedidos/pedido")
    Call<RetornoPedido> setPedido(@Body RequestBody body);

    @GET("vendedoresvendas/solicitacoesandamento")
    Call<List<Vendas>> getVendas(@QueryMap Map<String, String> params);

    @GET("vendedoresvendas/pedidospendentes")
    Call<List<Pedidos>> getPedidosPendentes(@QueryMap Map<String, String> params);

    @GET("vendedoresvendas/pedidoitens")
    Call<List<PedidosItens>> getPedidosItens(@QueryMap Map<String, String> params);

    @GET("vendedoresvendas/aceitarpedido")
    Call<RetornoAceitarPedido> getAceitarPedido(@QueryMap Map<String, String> params);

    @GET("vendedoresvendas/entregarpedido")
    Call<RetornoEntregaPedido> getEntregarPedido(@QueryMap Map<String, String> params);

    /**
     * This POST carries its data only in the query string; no body parameter is declared.
     */
    @POST("token/adicionartoken")
    Call<TokenDomain> adicionartoken(@QueryMap Map<String, String> params);

    @GET("localizacao/atualizalocalizacao")
    Call<RetornoLocalizacao> setLocalizacao(@QueryMap Map<String, String> params);

    /**
     * Query parameters and a raw RequestBody are sent together in one request.
     */
    @POST("vendedores/enviarfoto")
    Call<Registro> setFoto(@QueryMap Map<String, String> params, @Body RequestBody foto);

    /**
     * Returns the raw ResponseBody instead of a converted object; the caller reads the bytes and
     * must close it.
     */
    @GET("vendedores/foto")
    Call<ResponseBody> getFoto(@QueryMap Map<String, String> params);

    /**
     * This fixed header applies to this method only; the other POSTs rely on their RequestBody's
     * media type.
     */
    @Headers("Content-Type: application/json")
    @POST("login/validatelogin")
    Call<UserVendedor> validateLogin(@Body RequestBody requestBody);
}
