// Stands in for the maker's collections library (co.novemberfive.android.collections), which is not served.
package co.novemberfive.android.collections.bindable.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.novemberfive.android.collections.bindable.view.IBindableView;
import co.novemberfive.android.collections.collections.observable.IObservableCollection;

/** Shows a collection with one inflated view per item; views that are IBindableView get their item. */
public class BindableRecycleViewAdapter<T> extends RecyclerView.Adapter<BindableRecycleViewAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClicked(Object viewOrModel, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final Context mContext;
    private int mLayoutId;
    private IObservableCollection<T> mCollection;
    private ItemClickListener mListener;

    public BindableRecycleViewAdapter(Context context) {
        mContext = context;
    }

    public BindableRecycleViewAdapter(Context context, int layoutId, IObservableCollection<T> collection) {
        this(context);
        mLayoutId = layoutId;
        mCollection = collection;
    }

    public Context getContext() {
        return mContext;
    }

    public void setCollection(IObservableCollection<T> collection) {
        mCollection = collection;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public T getItem(int position) {
        return mCollection.getItem(position);
    }

    @Override
    public int getItemCount() {
        return mCollection == null ? 0 : mCollection.size();
    }

    protected int getLayoutIdForViewType(int viewType) {
        return mLayoutId;
    }

    protected View onCreateView(int viewType, LayoutInflater layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(getLayoutIdForViewType(viewType), parent, false);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(onCreateView(viewType, LayoutInflater.from(mContext), parent));
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.onItemClicked(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder.itemView instanceof IBindableView) ((IBindableView<T>) holder.itemView).bind(getItem(position));
    }
}
