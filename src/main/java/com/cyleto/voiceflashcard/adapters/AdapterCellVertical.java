package com.cyleto.voiceflashcard.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.entities.EntityChapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists chapters as vertical cells. Each cell shows the chapter's front name and a cover image
 * downloaded from Firebase Storage.
 */
public class AdapterCellVertical extends RecyclerView.Adapter<AdapterCellVertical.ViewHolderChapter> {
    private List<EntityChapter> entityChapters=new ArrayList<>();
    private OnChapterItemClickListener onChapterItemClickListener;

    public List<EntityChapter> getEntityChapters() {
        return entityChapters;
    }
    /**
     * The list is kept by reference, not copied, so later changes to the caller's list are read
     * here. Every cell is rebound afterwards.
     */
    public void setEntityChapters(List<EntityChapter> entityChapters) {
        this.entityChapters = entityChapters;
        //the entityChapters must be set first and then notifyDataSetChanged must be performed.
        notifyDataSetChanged();
    }
    //users must define an interface of this type to be alerted of the selection of each item
    public interface OnChapterItemClickListener{
        void onChapterItemClick(View view, int position);
    }
    //after defining the OnChapterItemClickListener interface, keep a variable of this type and define a setter for it
    public void setOnChapterItemClickListener(OnChapterItemClickListener onChapterItemClickListener) {
        this.onChapterItemClickListener = onChapterItemClickListener;
    }
    @NonNull
    @Override
    public ViewHolderChapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_vertical,parent,false);
        return new ViewHolderChapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderChapter holder, int position) {
        EntityChapter entityChapter=entityChapters.get(position);
        holder.fillCell(entityChapter);
    }

    @Override
    public int getItemCount() {
        return entityChapters.size();
    }

    /**
     * Holder for one cell. A click anywhere on the cell goes to the adapter's listener.
     */
    public class ViewHolderChapter extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView textView;
        private ImageView imageView;
        FirebaseStorage firebaseStorage; //manages interconnection between local and firebase
        StorageReference storageReference; //As a reference to the storage part
        StorageReference storageReferenceDir; //refers to the directory and performs the operation of upload and download and delete directly on this reference
        ViewHolderChapter (@NonNull View itemView) {
            super(itemView);
            firebaseStorage = FirebaseStorage.getInstance();
            storageReference = firebaseStorage.getReference();
            // All cover images sit in this one storage directory, and each is looked up by file
            // name inside it.
            storageReferenceDir = storageReference.child("directory_chapter_image");
            textView=  itemView.findViewById(R.id.cell_vertical_text_view);
            imageView=  itemView.findViewById(R.id.cell_vertical_image_view);
            itemView.setOnClickListener(this);
        }
        /**
         * The name and the default image show at once. The downloaded image replaces it later,
         * only when the download succeeds and the cell still shows this chapter.
         */
        void fillCell(EntityChapter entityChapter) {
            textView.setText(entityChapter.getChapter_front_name());
            imageView.setImageResource(R.drawable.public_no_chapter_image);
            // The file name comes from the front name: trimmed, each space turned into an
            // underscore, and ".png" appended. For example, " My First Chapter " becomes
            // "My_First_Chapter.png".
            final String fileName=entityChapter.getChapter_front_name().trim().replaceAll(" ","_")+ ".png";
            imageView.setTag(fileName);
            // getBytes rejects files larger than its limit, so Long.MAX_VALUE sets no practical
            // size cap.
            storageReferenceDir.child(fileName).getBytes(Long.MAX_VALUE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                @Override
                public void onSuccess(byte[] bytes) {
                    if (!fileName.equals(imageView.getTag())) return;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored.
            if(onChapterItemClickListener!=null){
                onChapterItemClickListener.onChapterItemClick(v,getLayoutPosition());
            }
        }
    }
}
