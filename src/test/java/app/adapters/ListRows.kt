package app.adapters

import android.view.View
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualaro.robin.activity.SearchActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

val app get() = RuntimeEnvironment.getApplication()

fun screen(): SearchActivity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()

fun BaseAdapter.row(position: Int, convertView: View? = null): View = getView(position, convertView, ListView(app))

fun <H : RecyclerView.ViewHolder> RecyclerView.Adapter<H>.row(position: Int): View =
    createViewHolder(RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }, 0).also { bindViewHolder(it, position) }.itemView

fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

fun View.text(id: Int) = v<TextView>(id).text.toString()

fun View.shown(id: Int) = v<View>(id).visibility == View.VISIBLE

fun View.tap(id: Int) = v<View>(id).performClick()
