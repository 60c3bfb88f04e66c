/*
 * Stand-in for the sales server (api_vendedores), which can't be had. It answers every path of the
 * app's http.ServiceAPI under /web/api_vendedores/ from data loaded from seed.json (class path,
 * beside this class) and kept in memory, so a new instance starts from the seed again. Every
 * request must carry the "access-token" query parameter the app's interceptor adds (any value),
 * except the product image, which Picasso fetches on its own.
 */
package salesserver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class SalesServer {

    private static final String BASE = "/web/api_vendedores/";
    private static final Gson GSON = new Gson();
    private static final Type MAPA = new TypeToken<Map<String, String>>() {}.getType();
    private static final Type LINHAS = new TypeToken<List<Map<String, String>>>() {}.getType();
    private static final String[] OBRIGATORIOS = {"nome", "email", "telefone", "documento",
            "endereco", "numero", "bairro", "cidade", "uf", "cep"};

    // Estados de um pedido
    private static final String SOLICITADO = "solicitado"; // aguarda a resposta do vendedor
    private static final String PENDENTE = "pendente";     // aguarda a entrega
    private static final String RECUSADO = "recusado";
    private static final String ENTREGUE = "entregue";

    // Forma do seed.json; os mesmos objetos guardam o estado enquanto o servidor roda
    static class Vendedor {
        int id;
        String idOrigem, nome, email, senha;
        Double latitude, longitude;
        transient String token;
        transient byte[] foto;
    }

    static class Barbeiro {
        String idBarbeiro, nome, email, telefone, documento, endereco, numero, bairro, cidade, uf,
                cep, complemento;
        Double latitude, longitude;
    }

    static class Item {
        String produto, quantidade, valorTotal;
    }

    static class Pedido {
        String id, idBarbeiro, idVendedor, status;
        List<Item> itens = new ArrayList<>();
    }

    static class Seed {
        List<Vendedor> vendedores;
        List<Barbeiro> barbeiros;
        List<Map<String, Object>> lojaVarejo, lojaAtacado;
        Map<String, List<Map<String, String>>> estoque;
        List<Map<String, String>> ceps;
        List<Pedido> pedidos;
    }

    private final int portaPedida;
    private final Seed dados;
    private int proximoBarbeiro, proximoPedido;
    private HttpServer server;

    /** port 0 picks a free port; the seed is loaded here, the socket opens in start(). */
    public SalesServer(int port) {
        this.portaPedida = port;
        InputStream in = SalesServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json não está no class path");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            dados = GSON.fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Barbeiro b : dados.barbeiros) {
            proximoBarbeiro = Math.max(proximoBarbeiro, Integer.parseInt(b.idBarbeiro) + 1);
        }
        for (Pedido p : dados.pedidos) {
            proximoPedido = Math.max(proximoPedido, Integer.parseInt(p.id) + 1);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", portaPedida), 0);
        server.createContext(BASE, this::atender);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : portaPedida;
    }

    public static void main(String[] args) throws IOException {
        SalesServer s = new SalesServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("SalesServer em http://127.0.0.1:" + s.getPort() + BASE);
    }

    private void atender(HttpExchange ex) throws IOException {
        try {
            String caminho = ex.getRequestURI().getPath().substring(BASE.length());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (caminho.equals("imagens/produto.png")) {
                InputStream in = SalesServer.class.getResourceAsStream("produto.png");
                byte[] png = in != null ? ler(in) : new byte[0];
                responder(ex, png.length > 0 ? 200 : 404, "image/png", png);
            } else if (!q.containsKey("access-token")) {
                json(ex, 401, obj("erro", "Token de acesso ausente."));
            } else {
                Object resposta = despachar(caminho, q, ler(ex.getRequestBody()));
                if (resposta == null) {
                    json(ex, 404, obj("erro", "Não encontrado."));
                } else if (resposta instanceof byte[]) {
                    responder(ex, 200, "image/jpeg", (byte[]) resposta);
                } else {
                    json(ex, 200, resposta);
                }
            }
        } catch (JsonParseException | IllegalArgumentException e) {
            json(ex, 400, obj("erro", e.toString()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, obj("erro", e.toString()));
        } finally {
            ex.close();
        }
    }

    /** Returns the reply: an object to write as JSON, raw image bytes, or null for 404. */
    private Object despachar(String caminho, Map<String, String> q, byte[] corpo) {
        String texto = new String(corpo, StandardCharsets.UTF_8);
        switch (caminho) {
            case "login/validatelogin":
                return login(GSON.<Map<String, String>>fromJson(texto, MAPA));
            case "barbeiros/registro":
                return registrar(q);
            case "barbeiros/buscabarbeiro": {
                Barbeiro b = barbeiroPorCpf(q.get("documento"));
                return b == null ? obj("resultado", false) : obj("resultado", true,
                        "idBarbeiro", b.idBarbeiro, "nomeBarbeiro", b.nome);
            }
            case "barbeiros/listaloja":
                return produtos(dados.lojaVarejo);
            case "barbeiros/listalojaatacado":
                return produtos(dados.lojaAtacado);
            case "endereco/buscaendereco": {
                String cep = digitos(q.get("cep"));
                for (Map<String, String> c : dados.ceps) {
                    if (!cep.isEmpty() && digitos(c.get("cep")).equals(cep)) {
                        return c;
                    }
                }
                return null;
            }
            case "vendedoresestoque/listaestoque": {
                List<Map<String, String>> estoque = dados.estoque.get(q.get("id_vendedor"));
                return estoque != null ? estoque : Collections.emptyList();
            }
            case "pedidos/pedido":
                return novoPedido(GSON.<List<Map<String, String>>>fromJson(texto, LINHAS));
            case "vendedoresvendas/solicitacoesandamento":
                return pedidos(q.get("id_vendedor"), SOLICITADO);
            case "vendedoresvendas/pedidospendentes":
                return pedidos(q.get("id_vendedor"), PENDENTE);
            case "vendedoresvendas/pedidoitens": {
                Pedido p = pedido(q.get("id_pedido"));
                return p != null ? p.itens : Collections.emptyList();
            }
            case "vendedoresvendas/aceitarpedido": {
                Pedido p = pedido(q.get("id_pedido"));
                String aceitou = q.get("aceitou");
                boolean ok = p != null && SOLICITADO.equals(p.status)
                        && ("sim".equals(aceitou) || "nao".equals(aceitou));
                if (ok) {
                    p.status = "sim".equals(aceitou) ? PENDENTE : RECUSADO;
                }
                return obj("resultado", ok);
            }
            case "vendedoresvendas/entregarpedido": {
                Pedido p = pedido(q.get("id_pedido"));
                boolean ok = p != null && PENDENTE.equals(p.status);
                if (ok) {
                    p.status = ENTREGUE;
                }
                return obj("resultado", ok);
            }
            case "token/adicionartoken": {
                Vendedor v = vendedor(q.get("id_vendedor"));
                if (v != null) {
                    v.token = q.get("token");
                }
                return obj("sucesso", v != null);
            }
            case "localizacao/atualizalocalizacao": {
                Vendedor v = vendedor(q.get("id_vendedor"));
                if (v != null) {
                    v.latitude = Double.valueOf(q.get("latitude"));
                    v.longitude = Double.valueOf(q.get("longitude"));
                }
                return obj("resultado", v != null);
            }
            case "vendedores/enviarfoto": {
                Vendedor v = vendedor(q.get("id_vendedor"));
                boolean ok = v != null && corpo.length > 0;
                if (ok) {
                    v.foto = corpo;
                }
                return obj("resultado", ok);
            }
            case "vendedores/foto": {
                Vendedor v = vendedor(q.get("id_vendedor"));
                return v != null ? v.foto : null;
            }
            default:
                return null;
        }
    }

    private Map<String, Object> login(Map<String, String> json) {
        if (json != null && json.get("email") != null && json.get("token") != null) {
            String senha;
            try {
                // android's Base64.DEFAULT ends the text with "\n"; the MIME decoder skips it
                senha = new String(Base64.getMimeDecoder().decode(json.get("token").trim()),
                        StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                senha = null;
            }
            for (Vendedor v : dados.vendedores) {
                if (v.email.equalsIgnoreCase(json.get("email").trim()) && v.senha.equals(senha)) {
                    return obj("id", v.id, "idOrigem", v.idOrigem, "nome", v.nome, "email", v.email,
                            "accessDenied", false);
                }
            }
        }
        return obj("accessDenied", true);
    }

    private Map<String, Object> registrar(Map<String, String> q) {
        for (String campo : OBRIGATORIOS) {
            if (q.get(campo) == null || q.get(campo).trim().isEmpty()) {
                return obj("resultado", false, "descricaoErro", "Preencha o campo " + campo + ".");
            }
        }
        if (barbeiroPorCpf(q.get("documento")) != null) {
            return obj("resultado", false, "descricaoErro", "CPF já cadastrado.");
        }
        // the query's keys are the barber's field names
        Barbeiro b = GSON.fromJson(GSON.toJson(q), Barbeiro.class);
        b.idBarbeiro = String.valueOf(proximoBarbeiro++);
        if (b.complemento == null) {
            b.complemento = "";
        }
        dados.barbeiros.add(b);
        return obj("resultado", true, "idOrigem", b.idBarbeiro,
                "id", Integer.parseInt(b.idBarbeiro));
    }

    private List<Map<String, Object>> produtos(List<Map<String, Object>> lista) {
        String imagem = "http://127.0.0.1:" + getPort() + BASE + "imagens/produto.png";
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> p : lista) {
            Map<String, Object> m = new LinkedHashMap<>(p);
            m.put("enderecoImagem", imagem);
            r.add(m);
        }
        return r;
    }

    /** One order for the barber and salesman named on the cart lines, awaiting delivery. */
    private Map<String, Object> novoPedido(List<Map<String, String>> linhas) {
        if (linhas == null || linhas.isEmpty()) {
            throw new IllegalArgumentException("pedido sem itens");
        }
        Pedido p = new Pedido();
        p.id = String.valueOf(proximoPedido++);
        p.idBarbeiro = linhas.get(0).get("idBarbeiro");
        p.idVendedor = linhas.get(0).get("idVendedor");
        p.status = PENDENTE;
        for (Map<String, String> linha : linhas) {
            Item i = new Item();
            i.produto = linha.get("produto");
            i.quantidade = linha.get("quantidade");
            i.valorTotal = dinheiro(Double.parseDouble(linha.get("valorTotal")));
            p.itens.add(i);
        }
        dados.pedidos.add(p);
        return obj("id", p.id);
    }

    private List<Map<String, Object>> pedidos(String idVendedor, String status) {
        Vendedor v = vendedor(idVendedor);
        List<Map<String, Object>> r = new ArrayList<>();
        for (Pedido p : dados.pedidos) {
            if (!Objects.equals(p.idVendedor, idVendedor) || !status.equals(p.status)) {
                continue;
            }
            Barbeiro b = barbeiro(p.idBarbeiro);
            if (b == null) {
                b = new Barbeiro();
            }
            String distancia = "", tempo = "";
            if (v != null && v.latitude != null && v.longitude != null
                    && b.latitude != null && b.longitude != null) {
                double km = haversine(v.latitude, v.longitude, b.latitude, b.longitude);
                distancia = String.format(Locale.US, "%.1f km", km);
                tempo = Math.round(km / 30 * 60) + " min"; // a 30 km/h
            }
            double total = 0;
            for (Item i : p.itens) {
                total += Double.parseDouble(i.valorTotal);
            }
            r.add(obj("id_pedido", p.id, "barbeiro", s(b.nome), "endereco", s(b.endereco),
                    "numero", s(b.numero), "complemento", s(b.complemento), "cep", s(b.cep),
                    "cidade", s(b.cidade), "uf", s(b.uf), "telefone", s(b.telefone),
                    "valor_total", dinheiro(total), "distancia", distancia, "tempo", tempo));
        }
        return r;
    }

    private Vendedor vendedor(String idOrigem) {
        for (Vendedor v : dados.vendedores) {
            if (v.idOrigem.equals(idOrigem)) {
                return v;
            }
        }
        return null;
    }

    private Barbeiro barbeiro(String id) {
        for (Barbeiro b : dados.barbeiros) {
            if (b.idBarbeiro.equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** CPFs arrive masked ("123.456.789-09"); only the digits are compared. */
    private Barbeiro barbeiroPorCpf(String cpf) {
        for (Barbeiro b : dados.barbeiros) {
            if (!digitos(cpf).isEmpty() && digitos(b.documento).equals(digitos(cpf))) {
                return b;
            }
        }
        return null;
    }

    private Pedido pedido(String id) {
        for (Pedido p : dados.pedidos) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String dinheiro(double valor) {
        return String.format(Locale.US, "%.2f", valor);
    }

    private static String digitos(String texto) {
        return texto == null ? "" : texto.replaceAll("\\D", "");
    }

    private static String s(String texto) {
        return texto == null ? "" : texto;
    }

    private static Map<String, Object> obj(Object... chavesValores) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < chavesValores.length; i += 2) {
            m.put((String) chavesValores[i], chavesValores[i + 1]);
        }
        return m;
    }

    private static Map<String, String> query(String bruta) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (bruta != null) {
            for (String par : bruta.split("&")) {
                int i = par.indexOf('=');
                String chave = i < 0 ? par : par.substring(0, i);
                String valor = i < 0 ? "" : par.substring(i + 1);
                q.put(URLDecoder.decode(chave, "UTF-8"), URLDecoder.decode(valor, "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] ler(InputStream in) throws IOException {
        try (InputStream entrada = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = entrada.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void json(HttpExchange ex, int status, Object corpo) throws IOException {
        responder(ex, status, "application/json; charset=utf-8",
                GSON.toJson(corpo).getBytes(StandardCharsets.UTF_8));
    }

    private static void responder(HttpExchange ex, int status, String tipo, byte[] corpo)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
        if (corpo.length > 0) {
            ex.getResponseBody().write(corpo);
        }
    }
}
