/*
 * Shows each scanned code as a list row with a delete button. A delete tap opens a Yes/No dialog
 * built on the context passed in. Yes removes the code at the row's bound position from the shared
 * list, tells the RecylerViewDataPass callback which index went, and redraws all rows.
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

import java.util.ArrayList;

// Adapter per la visualizzazione dei codici scansionati in magazzino
public class CodiciAdapterMagazzino extends RecyclerView.Adapter<CodiciAdapterMagazzino.ViewHolder> {
    /**
     * The caller's list is kept, not copied, so removing a code here also removes it from the list
     * the caller holds.
     */
    public final ArrayList<String> codici;
    /**
     * Holds the position of the row confirmed for deletion, set just before the removal.
     */
    int selezionato;
    RecylerViewDataPass recylerViewDataPass;
    Context context;

    public CodiciAdapterMagazzino(ArrayList<String> codici, RecylerViewDataPass dataPass, Context ctx) {
        this.codici = codici;
        this.recylerViewDataPass = dataPass;
        this.context = ctx;
        // Logs the list size at error level each time an adapter is built.
        Log.e("Adapter", String.valueOf(codici.size()));
    }

    @NonNull
    @Override
    // crea la riga della lista a partire dal layout
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_codes_magazzino, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The listener captures position; the full redraw after each delete rebinds every row, so
        // each captured index matches the list again.
        holder.codice.setText(codici.get(position));
        //  listener per il delete
        holder.deleteProdotto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Eliminare il codice selezionato?");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selezionato = position;
                        dialog.cancel();
                        eliminaCodice(selezionato);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        });
    }

    //metodo chiamato alla conferma del dialog per eliminare il codice
    public void eliminaCodice(int posizione) {
        // remove(int) shifts later codes down one: deleting index 0 of [A, B, C] leaves [B, C],
        // with B now at 0.
        codici.remove(posizione);
        // The callback gets the removed index after the list has already changed.
        recylerViewDataPass.pass(posizione);
        // A full refresh, rather than an item-removed notice, so every row's position and listener
        // are rebound.
        notifyDataSetChanged(); //aggiorna la vista
    }

    @Override
    public int getItemCount() {
        return codici.size();
    }

    /**
     * Holds the row's text and delete button, looked up once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView codice;
        private final ImageButton deleteProdotto;

        public ViewHolder(View view) {
            super(view);
            codice = view.findViewById(R.id.row_codice);
            deleteProdotto = view.findViewById(R.id.row_delete);
        }
    }

    // callback che riceve la posizione del codice eliminato
    public interface RecylerViewDataPass {
        /**
         * Receives the index the code had before it was removed.
         */
        void pass(int selezionato);
    }
}
