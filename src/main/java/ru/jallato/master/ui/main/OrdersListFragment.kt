/*
 * One admin tab showing the orders whose status matches the one stored in its arguments.
 * showOrders reads the host activity's shared orders and loading flag. It runs once when the view
 * is created and again each time the activity's setLoading refreshes the tabs. Pull-to-refresh
 * reloads through the activity, so a swipe on one tab updates all of them.
 */
package ru.jallato.master.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import ru.jallato.master.databinding.FragmentOrdersListBinding

/** Вкладка AdminMainActivity: заказы одного статуса из общего списка активности. */
class OrdersListFragment : Fragment() {

    /**
     * Set to null in onDestroyView, so a refresh arriving while the tab has no view returns
     * without doing anything.
     */
    private var binding: FragmentOrdersListBinding? = null
    /**
     * Resolved on each access; it throws if the fragment is detached or hosted by an activity
     * other than AdminMainActivity.
     */
    private val admin get() = requireActivity() as AdminMainActivity
    private val adapter = OrdersAdapter { admin.openOrder(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentOrdersListBinding.inflate(inflater, container, false)
        binding = b
        b.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        b.recyclerView.adapter = adapter
        b.swipeRefresh.setOnRefreshListener { admin.loadOrders() }
        showOrders()
        return b.root
    }

    /** Показывает заказы своего статуса; вызывается активностью после каждой загрузки. */
    fun showOrders() {
        val b = binding ?: return
        // Exact match on the status that newInstance put into the arguments.
        val orders = admin.orders.filter { it.status == requireArguments().getString(ARG_STATUS) }
        adapter.submit(orders)
        // The empty view is hidden while a load runs, so it appears only after a load that
        // produced no orders of this status.
        b.emptyView.visibility = if (orders.isEmpty() && !admin.loading) View.VISIBLE else View.GONE
        b.swipeRefresh.isRefreshing = admin.loading
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val ARG_STATUS = "status"

        fun newInstance(status: String) = OrdersListFragment().apply {
            arguments = Bundle().apply { putString(ARG_STATUS, status) }
        }
    }
}
