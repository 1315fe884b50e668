// Stand-in for the dealer map: no map renderer exists here, so the screen lists the dealers.
package com.cydenix.dealerView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.activities.DealerDetailActivity;
import com.cydenix.callbacks.DealersCallback;
import com.cydenix.logic.DealerRepository;
import com.cydenix.persistance.entities.CarDealer;
import com.cydenix.util.LocationUtils;
import com.cydenix.wms.mobile.clientapp.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The dealers with their addresses; a tap opens that dealer's detail.
 */
public class DealerMapActivity extends AppCompatActivity {

    /**
     * Created with the activity and starts with an empty list, so no rows show until the
     * repository answers.
     */
    private final DealerAdapter adapter = new DealerAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dealer_map);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is null if no action bar was set, so the title and up arrow are
        // applied only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.DealerMapFragmentTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView rvDealerList = findViewById(R.id.rvDealerList);
        rvDealerList.setLayoutManager(new LinearLayoutManager(this));
        rvDealerList.setAdapter(adapter);

        // On error the list stays empty and the failure is only logged.
        DealerRepository.getInstance().getCarDealers(new DealersCallback() {
            @Override
            public void onSuccess(List<CarDealer> carDealers) {
                adapter.setDealers(carDealers);
            }

            @Override
            public void onError() {
                Timber.e("Dealers not loaded for the map");
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just finishes, returning to whichever screen started this one rather than to a fixed
        // parent.
        finish();
        return true;
    }

    /**
     * Inner rather than static so row clicks can use DealerMapActivity.this to start the detail
     * screen.
     */
    private class DealerAdapter extends RecyclerView.Adapter<DealerAdapter.ViewHolder> {

        /**
         * Replaced wholesale by setDealers, which keeps the caller's list by reference rather than
         * copying it.
         */
        private List<CarDealer> dealers = new ArrayList<>();

        void setDealers(List<CarDealer> dealers) {
            this.dealers = dealers;
            // Rebinds every row, since the old and new lists are not compared.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dealer_map_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CarDealer dealer = dealers.get(position);
            holder.txtDealerName.setText(dealer.getName());
            holder.txtDealerAddress.setText(LocationUtils.getAddressFormatted(dealer.getAddress()));
            // The listener captures this row's dealer, and a recycled holder gets a new one on
            // each bind, so a tap always opens the dealer currently shown by its id.
            holder.itemView.setOnClickListener(v ->
                    DealerDetailActivity.start(DealerMapActivity.this, null, dealer.getDealerId()));
        }

        @Override
        public int getItemCount() {
            return dealers.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView txtDealerName;
            final TextView txtDealerAddress;

            ViewHolder(View view) {
                super(view);
                txtDealerName = view.findViewById(R.id.txtDealerName);
                txtDealerAddress = view.findViewById(R.id.txtDealerAddress);
            }
        }
    }
}
