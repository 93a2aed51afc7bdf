/*
 * Holds the four action buttons of a child row and turns taps on them into numbered calls on a
 * ChildActionListener. The adapter binds one click listener class per button, each with a position
 * and a message. On a tap, that listener reads the holder's listener and passes its fixed action
 * code with those values. A null listener makes every tap do nothing.
 */
package app.translate.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import model.Message;

import rendanix.languagetranslator.R;

public final class ChildTranslationViewHolder extends ChildViewHolder {
   public ImageView speakerButton;
   public ImageView copyButton;
   public ImageView shareButton;
   public ImageView deleteButton;
   /**
    * Set once in the constructor; the click listeners read it through the holder at tap time.
    */
   ChildActionListener listener;

   public ChildTranslationViewHolder(View itemView, ChildActionListener listener) {
      super(itemView);
      this.listener = listener;
      // These ids must exist in the inflated row layout; otherwise the button fields stay null and
      // the adapter's listener binding fails.
      this.speakerButton = (ImageView) itemView.findViewById(R.id.imgbtn_speaker);
      this.copyButton = (ImageView) itemView.findViewById(R.id.imgbtn_copy);
      this.shareButton = (ImageView) itemView.findViewById(R.id.imgbtn_share);
      this.deleteButton = (ImageView) itemView.findViewById(R.id.imgbtn_delete);
   }

   // action: 1 speaker, 2 delete, 3 copy, 4 share
   public interface ChildActionListener {
      /**
       * position is the value given when the row was bound, which the adapter computes as the flat
       * position minus one.
       */
      void onActionClick(int action, int position, Message message);
   }

   /**
    * Sends action 1 with the position and message captured at bind time.
    */
   public static final class SpeakerClickListener implements View.OnClickListener {
      final ChildTranslationViewHolder holder;
      final int position;
      final Message message;

      public SpeakerClickListener(ChildTranslationViewHolder holder, int position, Message message) {
         this.holder = holder;
         this.position = position;
         this.message = message;
      }

      @Override
      public final void onClick(View v) {
         if (this.holder.listener != null) {
            this.holder.listener.onActionClick(1, this.position, this.message);
         }
      }
   }

   /**
    * Sends action 2 with the position and message captured at bind time.
    */
   public static final class DeleteClickListener implements View.OnClickListener {
      final ChildTranslationViewHolder holder;
      final int position;
      final Message message;

      public DeleteClickListener(ChildTranslationViewHolder holder, int position, Message message) {
         this.holder = holder;
         this.position = position;
         this.message = message;
      }

      @Override
      public final void onClick(View v) {
         if (this.holder.listener != null) {
            this.holder.listener.onActionClick(2, this.position, this.message);
         }
      }
   }

   /**
    * Sends action 3 with the position and message captured at bind time.
    */
   public static final class CopyClickListener implements View.OnClickListener {
      final ChildTranslationViewHolder holder;
      final int position;
      final Message message;

      public CopyClickListener(ChildTranslationViewHolder holder, int position, Message message) {
         this.holder = holder;
         this.position = position;
         this.message = message;
      }

      @Override
      public final void onClick(View v) {
         if (this.holder.listener != null) {
            this.holder.listener.onActionClick(3, this.position, this.message);
         }
      }
   }

   /**
    * Sends action 4 with the position and message captured at bind time.
    */
   public static final class ShareClickListener implements View.OnClickListener {
      final ChildTranslationViewHolder holder;
      final int position;
      final Message message;

      public ShareClickListener(ChildTranslationViewHolder holder, int position, Message message) {
         this.holder = holder;
         this.position = position;
         this.message = message;
      }

      @Override
      public final void onClick(View v) {
         if (this.holder.listener != null) {
            this.holder.listener.onActionClick(4, this.position, this.message);
         }
      }
   }
}
