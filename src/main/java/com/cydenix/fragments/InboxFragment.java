/*
 * Gathers notifications for a set of contracts and lists them as title and text pairs, optionally
 * headed by the push message passed in the arguments. onViewCreated picks the contracts, sizes
 * notificationsByContract to them and starts one request per contract. Each successful response
 * fills its own slot, rebuilds the whole list and posts a seen status for every unseen
 * notification. seenPending counts seen-status requests still unanswered, and at zero
 * ContractRepository recounts unread notifications. Failed requests are only logged and leave
 * their slot empty.
 */
package com.cydenix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.activities.ContractActivity;
import com.cydenix.logic.ApplicationController;
import com.cydenix.logic.ContractRepository;
import com.cydenix.model.gcm.PushMessage;
import com.cydenix.persistance.entities.Contract;
import com.cydenix.persistance.entities.Notification;
import com.cydenix.wms.mobile.clientapp.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The notifications of every stored contract (showAll) or of the opened one, with a given push
 * message at the top. What it shows is marked as seen.
 */
public class InboxFragment extends BasicFragment {

    private static final String ARG_SHOW_ALL = "show_all";
    private static final String ARG_PUSH_MESSAGE = "push_message";

    private final MessageAdapter adapter = new MessageAdapter();
    private PushMessage pushMessage;
    /**
     * One slot per contract index, so the list keeps contract order whatever order the responses
     * arrive in. A null slot means not loaded yet, or failed.
     */
    private List<Notification>[] notificationsByContract;
    /**
     * Incremented for each seen-status request sent and decremented for each answer, success or
     * failure.
     */
    private int seenPending;

    public static InboxFragment newInstance(boolean showAll, PushMessage pushMessage) {
        InboxFragment fragment = new InboxFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_ALL, showAll);
        args.putSerializable(ARG_PUSH_MESSAGE, pushMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public String getTitle() {
        return getString(R.string.InboxScreen_Title);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inbox, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pushMessage = (PushMessage) requireArguments().getSerializable(ARG_PUSH_MESSAGE);

        RecyclerView rvMessages = view.findViewById(R.id.rvMessages);
        rvMessages.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvMessages.setAdapter(adapter);

        List<Contract> contracts = getContracts();
        // Must exist before showMessages, which iterates it. With no contracts its length is 0 and
        // only the push message can show.
        notificationsByContract = new List[contracts.size()];
        // The first pass shows only the push message, because every slot is still null.
        showMessages();
        for (int i = 0; i < contracts.size(); i++) {
            loadNotifications(i, contracts.get(i));
        }
    }

    private List<Contract> getContracts() {
        ContractRepository repository = ContractRepository.getInstance();
        // All stored contracts are used when asked for, or when the host cannot name an opened
        // contract.
        if (requireArguments().getBoolean(ARG_SHOW_ALL) || !(getActivity() instanceof ContractActivity)) {
            return repository.getContractsNow();
        }
        List<Contract> contracts = new ArrayList<>();
        Contract opened = repository.getContractNow(((ContractActivity) getActivity()).getCurrentlyOpenedContractNumber());
        // An opened number with no stored contract gives an empty list, so no requests are made.
        if (opened != null) {
            contracts.add(opened);
        }
        return contracts;
    }

    private void loadNotifications(int index, Contract contract) {
        ApplicationController.getInstance().getService()
                .getNotifications(contract.getContractNumber())
                .enqueue(new Callback<List<Notification>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<Notification>> call, @NonNull Response<List<Notification>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // Written at the index captured for this request, so responses cannot
                            // overwrite one another.
                            notificationsByContract[index] = response.body();
                            showMessages();
                            markSeen(response.body());
                        } else {
                            Timber.e("Notifications not loaded: %d", response.code());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<Notification>> call, @NonNull Throwable t) {
                        Timber.e(t, "Notifications not loaded");
                    }
                });
    }

    private void showMessages() {
        List<String[]> messages = new ArrayList<>();
        if (pushMessage != null) {
            messages.add(new String[]{pushMessage.getTitle(), pushMessage.getText()});
        }
        for (List<Notification> notifications : notificationsByContract) {
            if (notifications == null) continue;
            for (Notification notification : notifications) {
                messages.add(new String[]{notification.getTitle(), notification.getText()});
            }
        }
        adapter.setMessages(messages);
    }

    /**
     * Tells the backend the unseen ones were seen, then has the unread counter recounted.
     */
    private void markSeen(List<Notification> notifications) {
        for (Notification notification : notifications) {
            if (notification.isSeen()) continue;
            // Counted before the request is sent, so an early answer cannot bring the count to
            // zero while more are still being sent.
            seenPending++;
            ApplicationController.getInstance().getService()
                    .postSeenStatus(notification.getId())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                            // Any HTTP answer counts, even an error code, so the counter still
                            // reaches zero.
                            seenAnswered();
                        }

                        @Override
                        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                            Timber.e(t, "Seen status not sent");
                            seenAnswered();
                        }
                    });
        }
    }

    private void seenAnswered() {
        seenPending--;
        // The recount runs each time the count reaches zero. If contract A's seen posts are all
        // answered before contract B's list arrives, it runs once for A and again after B's.
        if (seenPending == 0) {
            ContractRepository.getInstance().countUnreadNotifications();
        }
    }

    private static class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

        /**
         * Each entry holds the title at index 0 and the text at index 1.
         */
        private final List<String[]> messages = new ArrayList<>();

        void setMessages(List<String[]> newMessages) {
            messages.clear();
            messages.addAll(newMessages);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.txtTitle.setText(messages.get(position)[0]);
            holder.txtMessage.setText(messages.get(position)[1]);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView txtTitle;
            final TextView txtMessage;

            Holder(View itemView) {
                super(itemView);
                txtTitle = itemView.findViewById(R.id.txtTitle);
                txtMessage = itemView.findViewById(R.id.txtMessage);
            }
        }
    }
}
