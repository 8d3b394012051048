// Stands in for the maker's collections library (co.novemberfive.android.collections), which is not served.
package co.novemberfive.android.collections.bindable.adapters.grouped;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.novemberfive.android.collections.bindable.view.IBindableView;
import co.novemberfive.android.collections.collections.observable.IObservableCollection;

/** Shows groups as rows: each group's header item (view type 0), then its children. */
public class BindableGroupedRecycleViewAdapter<T extends IBindableGroup> extends RecyclerView.Adapter<BindableGroupedRecycleViewAdapter.BindableViewHolder> {

    public interface ItemClickListener {
        void onItemClicked(View view, int position);
    }

    public static class BindableViewHolder extends RecyclerView.ViewHolder {
        public BindableViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final Context mContext;
    private final int mHeaderLayoutId;
    private IObservableCollection<T> mCollection;
    private ItemClickListener mListener;

    public BindableGroupedRecycleViewAdapter(Context context, int headerLayoutId) {
        mContext = context;
        mHeaderLayoutId = headerLayoutId;
    }

    protected Context getContext() {
        return mContext;
    }

    public void setCollection(IObservableCollection<T> collection) {
        mCollection = collection;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    /** The header item or child at this row, or null when out of range. */
    public Object getChildItem(int position) {
        for (int i = 0; mCollection != null && i < mCollection.size() && position >= 0; i++) {
            T group = mCollection.getItem(i);
            if (position == 0) return group.getGroupItem();
            int children = group.getChildren().size();
            if (position <= children) return group.getChildren().getItem(position - 1);
            position -= children + 1;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; mCollection != null && i < mCollection.size(); i++) {
            count += 1 + mCollection.getItem(i).getChildren().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int row = position;
        for (int i = 0; mCollection != null && i < mCollection.size(); i++) {
            if (row == 0) return 0;
            row -= 1 + mCollection.getItem(i).getChildren().size();
            if (row < 0) return 1;
        }
        return 1;
    }

    protected int getLayoutIdForViewType(int viewType) {
        return mHeaderLayoutId;
    }

    @NonNull
    @Override
    public BindableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? mHeaderLayoutId : getLayoutIdForViewType(viewType);
        BindableViewHolder holder = new BindableViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
        if (viewType != 0) {
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mListener.onItemClicked(v, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BindableViewHolder holder, int position) {
        if (holder.itemView instanceof IBindableView) ((IBindableView<Object>) holder.itemView).bind(getChildItem(position));
    }
}
