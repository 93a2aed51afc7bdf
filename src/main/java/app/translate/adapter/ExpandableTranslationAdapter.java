/*
 * Feeds an expandable list in which each group is a ChatItem shown as a header row and each child
 * is one of its messages shown as an action row. The list library calls the create methods to
 * build view holders and the bind methods to fill them. Header holders receive this adapter's
 * context and header listener, and child holders receive the child listener. Both listeners are
 * public fields that are read only when a holder is created, so they must be set before rows are
 * first built; later changes do not reach holders that already exist.
 */
package app.translate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import model.ChatItem;
import model.Message;

import rendanix.languagetranslator.R;

import app.translate.viewholder.ChildTranslationViewHolder;
import app.translate.viewholder.HeaderViewHolder;

public final class ExpandableTranslationAdapter extends ExpandableRecyclerViewAdapter {
   public HeaderViewHolder.HeaderLanguageListener headerListener;
   public ChildTranslationViewHolder.ChildActionListener childListener;
   int lastPosition = 0;
   private Context context;

   public ExpandableTranslationAdapter(Context context, List<? extends ExpandableGroup> items) {
      super(items);
      this.context = context;
   }

   /**
    * Inflates against the parent without attaching, because the list attaches rows itself.
    */
   @Override
   public final GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
      return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header, parent, false), this.context, this.headerListener);
   }

   @Override
   public final ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
      return new ChildTranslationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_child, parent, false), this.childListener);
   }

   /**
    * Fills the two halves of a header separately. A null source or target message leaves that half
    * of the row untouched, and a null group skips binding altogether.
    */
   @Override
   public final void onBindGroupViewHolder(GroupViewHolder viewHolder, int flatPosition, ExpandableGroup item) {
      HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
      this.lastPosition = flatPosition;
      int groupPosition = flatPosition - 1;
      ChatItem exGroup = (ChatItem) item;
      if (exGroup != null) {
         Message fromMessage = exGroup.fromMessage;
         Message toMessage = exGroup.toMessage;
         if (fromMessage != null) {
            // Flags are drawables looked up by the language's flag string. getIdentifier returns 0
            // when no such drawable exists, and the image then keeps whatever it showed before.
            int resourceId = holder.context.getResources().getIdentifier("drawable/" + fromMessage.language.flag, null, holder.context.getPackageName());
            if (resourceId > 0) {
               holder.fromFlagImage.setImageResource(resourceId);
            }

            holder.fromTitleText.setText(fromMessage.text);
            holder.fromLanguageText.setText(fromMessage.language.name);
         }

         if (toMessage != null) {
            int resourceId = holder.context.getResources().getIdentifier("drawable/" + toMessage.language.flag, null, holder.context.getPackageName());
            if (resourceId > 0) {
               holder.toFlagImage.setImageResource(resourceId);
            }

            holder.toTitleText.setText(toMessage.text);
            holder.toLanguageText.setText(toMessage.language.name);
         }

         // The click listener is rebuilt on every bind so that it carries this row's ChatItem and
         // not one left over from a recycled row.
         holder.fromLayout.setOnClickListener(new HeaderViewHolder.FromLanguageClickListener(holder, groupPosition, exGroup));
      }

   }

   @Override
   public final void onBindChildViewHolder(ChildViewHolder childViewHolder, int flatPosition, ExpandableGroup item, int childIndex) {
      ChildTranslationViewHolder holder = (ChildTranslationViewHolder) childViewHolder;
      int groupPosition = flatPosition - 1;
      ChatItem chatItem = (ChatItem) item;
      // childIndex indexes the group's messages list, so it must lie within that list's size.
      Message message = chatItem.messages.get(childIndex);
      if (message != null) {
         // Each button gets its own listener, built here with the same position and message, and
         // each listener reports its own fixed action code.
         holder.speakerButton.setOnClickListener(new ChildTranslationViewHolder.SpeakerClickListener(holder, groupPosition, message));
         holder.deleteButton.setOnClickListener(new ChildTranslationViewHolder.DeleteClickListener(holder, groupPosition, message));
         holder.copyButton.setOnClickListener(new ChildTranslationViewHolder.CopyClickListener(holder, groupPosition, message));
         holder.shareButton.setOnClickListener(new ChildTranslationViewHolder.ShareClickListener(holder, groupPosition, message));
      }

   }
}
