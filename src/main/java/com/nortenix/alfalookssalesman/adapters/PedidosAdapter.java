/*
 * Feeds a ListView with one row per Pedidos entry, showing client name, delivery address, total,
 * distance and time. The list is kept by reference exactly as passed in. getView builds each row
 * once and keeps its text views in a holder stored in the row's tag, so recycled rows skip the
 * view lookups.
 */
package com.nortenix.alfalookssalesman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.domain.Pedidos;

import java.util.List;

public class PedidosAdapter extends BaseAdapter{
    /**
     * Used only to get the layout inflater when a new row has to be built.
     */
    private Context ctx;
    private List<Pedidos> pedidosList;

    public PedidosAdapter(Context ctx, List<Pedidos> pedidos){
        this.ctx = ctx;
        this.pedidosList = pedidos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows at all.
        return pedidosList != null ? pedidosList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return pedidosList != null ? pedidosList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its five
        // text views are cached. attachToRoot is false because the ListView adds the row itself.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_pedidos,parent, false);
            holder = new ViewHolder();
            holder.tvNomeCliente = (TextView) convertView.findViewById(R.id.tvNomeCliente);
            holder.tvEnderecoEntrega = (TextView) convertView.findViewById(R.id.tvEnderecoEntrega);
            holder.tvTotalVenda = (TextView)convertView.findViewById(R.id.tvTotalVenda);
            holder.lblResultadoDistancia = (TextView) convertView.findViewById(R.id.lblResultadoDistancia);
            holder.lblResultadoTempoChegada = (TextView) convertView.findViewById(R.id.lblResultadoTempoChegada);

            convertView.setTag(holder);

        }else{
            //recuperando view holder armazenda na memória
            holder = (ViewHolder) convertView.getTag();
        }

        Pedidos pedidos = pedidosList.get(position);
        holder.tvNomeCliente.setText(pedidos.getBarbeiro());
        // For example, address "Rua A" and number 10 produce "Rua A, 10". Every field is set on
        // each call, so a recycled row never keeps text from the item it showed before.
        holder.tvEnderecoEntrega.setText(pedidos.getEndereco() + ", "+pedidos.getNumero());
        holder.tvTotalVenda.setText("R$ "+pedidos.getValor_total());
        holder.lblResultadoDistancia.setText(pedidos.getDistancia());
        holder.lblResultadoTempoChegada.setText(pedidos.getTempo());

        return convertView;
    }

    static class ViewHolder {
        public TextView tvNomeCliente;
        public TextView tvEnderecoEntrega;
        public TextView tvTotalVenda;
        public TextView lblResultadoDistancia;
        public TextView lblResultadoTempoChegada;
    }
}
