/*
 * Shows a list of UDS codes, each with its serial number, as rows of a RecyclerView, and lets the
 * user delete a row after confirming in a dialog. The adapter works directly on the list it is
 * given, so a confirmed delete removes the item from that list, reports the removed index through
 * the RecylerViewDataPass callback, and then redraws every row.
 */
package com.fenberex.magazzinosicuro24.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberex.magazzinosicuro24.R;
import com.fenberex.magazzinosicuro24.UdsSerialModel;

import java.util.ArrayList;

// Adapter per la visualizzzazione dei codici uds relativi all'intervento
public class CodiciAdapterIntervento extends RecyclerView.Adapter<CodiciAdapterIntervento.ViewHolder> {
    /**
     * Holds the same list object the caller passed in, so removals done here are also seen by the
     * caller.
     */
    public final ArrayList<UdsSerialModel> codici;
    /**
     * Index of the row whose deletion was last confirmed; it is set only inside the dialog's Yes
     * handler.
     */
    int selezionato;
    RecylerViewDataPass recylerViewDataPass;
    Context context;
    public CodiciAdapterIntervento(ArrayList<UdsSerialModel> codici, RecylerViewDataPass dataPass, Context ctx){
        this.codici=codici;
        this.recylerViewDataPass=dataPass;
        this.context=ctx;
        Log.e("Adapter",String.valueOf(codici.size()));
    }
    @NonNull
    @Override
    // crea la riga della lista a partire dal layout
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        int layoutIdForListItem = R.layout.row_codes_intervento;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(layoutIdForListItem, viewGroup, false);
        return new ViewHolder(view);

    }

    @Override
    //strategia recycler view, riaggiorna la lsita con le nuove istanze
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding sets both texts on every call, so a recycled row never keeps the values of the
        // item it showed before.
        String codice_uds = codici.get(position).getUDS();
        String codice_serial = "";
        // A null serial is shown as empty text.
        if(codici.get(position).getSerial()!=null) {
            codice_serial = codici.get(position).getSerial();
        }else {
            codice_serial="";
        }
        holder.codiceUds.setText(codice_uds);
        holder.codiceSeriale.setText(codice_serial);
        //  listener per il delete
        holder.deleteProdotto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog uses the context given to the constructor, not the context of the
                // clicked view.
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setMessage("Eliminare il codice selezionato?");
                builder.setCancelable(true);
                // The position captured here is the one from the last bind; the full refresh after
                // each delete rebinds every row so these positions stay current. For example, with
                // three codes, deleting index 1 turns the old index 2 into index 1 at the next
                // bind.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //prendi la posizione del selezionato e inviala
                        selezionato=position;
                        dialog.cancel();
                        Log.e("Selzionato",String.valueOf(selezionato));
                        eliminaCodice(selezionato);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });
    }
    //metodo chiamato alla conferma del dialog per eliminare il codice
    public void  eliminaCodice(int posizione){
        // Removes the item first so that the callback sees the list already shortened, and
        // refreshes the view last.
        codici.remove(posizione);
        recylerViewDataPass.pass(posizione);
        notifyDataSetChanged(); //aggiorna la vista
    }
    @Override
    // numero di elementi della lista
    public int getItemCount() {
        return codici.size();
    }
    /**
     * Looks up the three row views once at creation, so binding only updates their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // singolo oggetto composito prodotto in lista
        private final TextView codiceUds;
        private final TextView codiceSeriale;
        private final ImageButton deleteProdotto;
        public ViewHolder(View view) {
            super(view);
            codiceUds =  view.findViewById(R.id.row_uds);
            codiceSeriale = view.findViewById(R.id.row_serial);
            deleteProdotto = view.findViewById(R.id.row_delete_intervento);

        }
    }

    // callback che riceve la posizione del codice eliminato
    public interface RecylerViewDataPass{
        /**
         * Receives the index the deleted item had before it was removed.
         */
        void pass(int selezionato);

    }
}
