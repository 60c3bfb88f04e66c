/*
 * Builds ListView rows for Vendas entries with the same holder pattern as the orders list. Each
 * row shows client name, address with number, an "R$ "-prefixed total, distance and time. The list
 * is held by reference as given, and rows are recycled through the holder stored in each view's
 * tag.
 */
package com.nortenix.alfalookssalesman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.domain.Vendas;

import java.util.List;

public class VendasAdapter extends BaseAdapter {
    /**
     * Needed only to reach the layout inflater for new rows.
     */
    private Context ctx;
    private List<Vendas> vendasList;

    public VendasAdapter(Context ctx, List<Vendas> vendas){
        this.ctx = ctx;
        this.vendasList = vendas;
    }


    @Override
    public int getCount() {
        // A null list gives a count of zero, so no row is requested.
        return vendasList != null ? vendasList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return vendasList != null ? vendasList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated unattached because the ListView attaches it. Its text views are
        // looked up once and parked in the tag for later reuse.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_vendas,parent, false);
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

        Vendas vendas = vendasList.get(position);
        holder.tvNomeCliente.setText(vendas.getBarbeiro());
        // For example, "Rua B" with number 7 shows as "Rua B, 7". All five fields are rewritten on
        // each call, so a reused row never shows stale text.
        holder.tvEnderecoEntrega.setText(vendas.getEndereco() + ", "+vendas.getNumero());
        holder.tvTotalVenda.setText("R$ "+vendas.getValor_total());

        holder.lblResultadoDistancia.setText(vendas.getDistancia());
        holder.lblResultadoTempoChegada.setText(vendas.getTempo());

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
