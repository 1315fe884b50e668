/*
 * Lists one dealer's reviews, fetched from the backend service by dealer id each time the fragment
 * creates its view. The id travels in the arguments bundle under "dealer" and is read in onCreate;
 * the Retrofit callback fills the adapter and shows a placeholder when the list is empty or the
 * call fails. Both callbacks check getView() first, so an answer that comes after the view is gone
 * changes nothing.
 */
package com.cydenix.dealerView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.logic.ApplicationController;
import com.cydenix.persistance.entities.Review;
import com.cydenix.wms.mobile.clientapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The dealer's reviews from the backend.
 */
public class DealerReviewsFragment extends Fragment {

    /**
     * Stays 0 if the fragment was created without arguments or without the "dealer" key.
     */
    private int dealerId;
    /**
     * Created with the fragment, not the view, so a recreated view gets the same adapter with its
     * last reviews until the new request answers.
     */
    private final ReviewAdapter adapter = new ReviewAdapter();
    private TextView txtPlaceholder;

    public static DealerReviewsFragment newInstance(int dealerId) {
        DealerReviewsFragment fragment = new DealerReviewsFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putInt("dealer", dealerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dealerId = getArguments().getInt("dealer");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dealer_reviews, container, false);
        RecyclerView rvReviews = view.findViewById(R.id.rvReviews);
        rvReviews.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvReviews.setAdapter(adapter);
        txtPlaceholder = view.findViewById(R.id.txtPlaceholder);
        // A fresh request goes out each time the view is created.
        loadReviews();
        return view;
    }

    private void loadReviews() {
        ApplicationController.getInstance().getService().getReviewsForShop(dealerId)
                .enqueue(new Callback<List<Review>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<Review>> call, @NonNull Response<List<Review>> response) {
                        // Without a view, txtPlaceholder belongs to a destroyed layout, so nothing
                        // is updated.
                        if (getView() == null) {
                            return;
                        }
                        // An HTTP error or an empty body counts as no reviews; a 500 response, for
                        // example, shows the placeholder rather than an error.
                        List<Review> reviews = response.isSuccessful() && response.body() != null
                                ? response.body() : new ArrayList<>();
                        adapter.setReviews(reviews);
                        txtPlaceholder.setVisibility(reviews.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<Review>> call, @NonNull Throwable t) {
                        Timber.e(t, "Reviews not loaded");
                        // The adapter keeps whatever it held before; only the placeholder is
                        // shown.
                        if (getView() != null) {
                            txtPlaceholder.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Static because rows have no click handling and need nothing from the fragment.
     */
    private static class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ViewHolder> {

        private List<Review> reviews = new ArrayList<>();

        void setReviews(List<Review> reviews) {
            this.reviews = reviews;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_review, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Review review = reviews.get(position);
            holder.txtName.setText(review.getAuthor());
            holder.ratingBar.setRating(review.getRating());
            holder.txtReview.setText(review.getComment());
        }

        @Override
        public int getItemCount() {
            return reviews.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView txtName;
            final RatingBar ratingBar;
            final TextView txtReview;

            ViewHolder(View view) {
                super(view);
                txtName = view.findViewById(R.id.txtName);
                ratingBar = view.findViewById(R.id.ratingBarReview);
                txtReview = view.findViewById(R.id.txtReview);
            }
        }
    }
}
