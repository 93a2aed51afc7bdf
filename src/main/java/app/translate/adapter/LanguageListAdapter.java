/*
 * Shows a list of languages, each with a flag, a name and a check mark on the selected one, and
 * reports taps to a LanguageSelectListener. setLanguages replaces the whole list, and
 * setSelectedPosition moves the check mark; both redraw every row.
 */
package app.translate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.Language;

import rendanix.languagetranslator.R;

public final class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.LanguageViewHolder> {
   LanguageSelectListener listener;
   /**
    * Holds a language id, not a row index; -1 matches no row unless some language has that id.
    */
   private int selectedPosition = -1;
   private Context context;
   public ArrayList<Language> items;

   public LanguageListAdapter(Context context, LanguageSelectListener listener) {
      this.context = context;
      this.items = new ArrayList<Language>();
      this.listener = listener;
   }

   @Override
   public final LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_language_data, null));
   }

   @Override
   public final void onBindViewHolder(LanguageViewHolder holder, int position) {
      int id = this.items.get(position).id;
      String name = this.items.get(position).name;
      String flag = this.items.get(position).flag;
      Log.d("FLAG_IMAGE", flag);
      // Flags are found by drawable name. A missing drawable gives 0, and the image keeps whatever
      // the recycled row showed.
      int res = this.context.getResources().getIdentifier("drawable/" + flag, null, this.context.getPackageName());
      if (res > 0) {
         holder.flagImage.setImageResource(res);
      }

      holder.languageText.setText(name);
      // The check is made by id: after setLanguages(list, 5), only the row whose Language has id 5
      // shows the mark, whatever its index.
      if (this.selectedPosition == id) {
         holder.checkedImage.setVisibility(View.VISIBLE);
      } else {
         holder.checkedImage.setVisibility(View.GONE);
      }

      // The index is captured at bind time, so a click reports the language that was at this index
      // when the row was last bound.
      final int clickedPosition = position;
      holder.parentLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            LanguageListAdapter.this.listener.onLanguageSelected(LanguageListAdapter.this.items.get(clickedPosition));
         }
      });
   }

   @Override
   public final int getItemCount() {
      return this.items.size();
   }

   /**
    * Takes a language id despite its name, because onBindViewHolder compares it with Language.id.
    */
   public final void setSelectedPosition(int pos) {
      this.selectedPosition = pos;
      this.notifyDataSetChanged();
   }

   /**
    * Clears before adding, so passing this adapter's own items list would leave it empty.
    */
   public final void setLanguages(List<Language> languages, int pos) {
      this.items.clear();
      this.selectedPosition = pos;
      this.items.addAll(languages);
      this.notifyDataSetChanged();
   }

   public interface LanguageSelectListener {
      void onLanguageSelected(Language item);
   }

   public static final class LanguageViewHolder extends RecyclerView.ViewHolder {
      private TextView languageText;
      private ImageView flagImage;
      private ImageView checkedImage;
      private RelativeLayout parentLayout;

      public LanguageViewHolder(View view) {
         super(view);
         this.languageText = (TextView) view.findViewById(R.id.tv_language);
         this.flagImage = (ImageView) view.findViewById(R.id.imgv_flag);
         this.checkedImage = (ImageView) view.findViewById(R.id.imgv_checked);
         this.parentLayout = (RelativeLayout) view.findViewById(R.id.rl_parent);
      }
   }
}
