/*
 * Shows a search field, a header row and the saved address history from the SQLite table
 * "location", and stores the address the user picks in CameraPrefs as the edit location. History
 * is read on a background executor into two lists, all and filtered, and typing refilters the
 * filtered list by case-insensitive substring. Choosing a typed address, a history row or the GPS
 * row writes the preference, finishes the activity and posts an AddressChangedEvent. A shared
 * editMode flag in the adapter switches rows into delete mode, and back leaves that mode before it
 * closes the screen.
 */
package com.prisario.camerapro.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.divider.MaterialDividerItemDecoration;
import com.prisario.camera.watermark.DatabaseHelper;
import com.prisario.camerapro.dialog.BottomAskDialog;
import com.mirezo.library.CloseUtils;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.TaskDispatcher;

import org.greenrobot.eventbus.Subscribe;
import event.AddressChangedEvent;
import database.DatabaseManager;
import app.camera.CameraPrefs;
import app.camera.ExecutorHelper;
import app.camera.LocationHelper;
import app.dispatch.MainThreadDispatcher;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

/**
 * Lets the user pick, enter or delete the address used as location.
 */
public class EditLocationActivity extends BaseActivity implements
    View.OnClickListener,
    LocationHelper.AddressLoadListener {

  private EditLocationActivity.LocationAdapter locationAdapter;
  private AppCompatEditText locationEditView;
  private DatabaseManager databaseProxy;
  /**
   * A new dialog is created on each locate request and cleared by dismissDialog. addressLoad
   * updates it only while it is showing.
   */
  private ProgressDialog requestLocationDialog;

  /**
   * This is kept as one instance so TaskDispatcher can cancel an earlier post of it. Nulling the
   * field afterwards makes later addressLoad calls skip the dialog.
   */
  private final Runnable dismissDialog = new Runnable() {
    @Override
    public void run() {
      if (requestLocationDialog != null && requestLocationDialog.isShowing()) {
        requestLocationDialog.dismiss();
        requestLocationDialog = null;
      }
    }
  };

  /**
   * LocationHelper callback. All view work is posted to the UI thread, so the callback may come
   * from a worker thread. Header position 0 is rebound to show the resolved short address.
   */
  @Override
  public void addressLoad(boolean success) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        locationAdapter.notifyItemChanged(0);
        if (requestLocationDialog != null
            && requestLocationDialog.isShowing()) {
          requestLocationDialog.setMessage(getString(success
              ? R.string.request_location_locating_success
              : R.string.request_location_locating_failed));
          // Cancelling before posting keeps only one pending dismissal, so the dialog closes 1000
          // ms after the latest result rather than the first.
          TaskDispatcher.getInstance().cancel(dismissDialog);
          TaskDispatcher.getInstance().postDelayed(dismissDialog, 1000);
        }
      }
    });

  }

  @Override
  protected void bindView(View v, Bundle savedInstanceState) {
    Toolbar toolbar = findViewById(R.id.edit_location_tb);
    toolbar.setNavigationOnClickListener(this);
    StatusBarUtils.applyStatusBarStyle(this, true);
    changeNavigationBarColor(0xFFFFFFFF, true);

    DatabaseHelper helper = new DatabaseHelper(EditLocationActivity.this);
    databaseProxy = new DatabaseManager(helper);
    findViewById(R.id.request_location).setOnClickListener(this);
    AppCompatImageView clearView = findViewById(R.id.location_edit_clear);
    clearView.setOnClickListener(this);
    locationEditView = findViewById(R.id.location_edit_view);
    locationEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning false leaves the editor action to the default handling.
        return false;
      }
    });
    locationEditView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Any edit leaves delete mode, so rows rebound by the filter show the normal style.
        locationAdapter.editMode = false;
        if (charSequence.length() > 0) {
          clearView.setVisibility(View.VISIBLE);
          ArrayList<LocationInfo> allLocations = locationAdapter.getAllLocations();
          // While history is still loading (null) or is empty, there is nothing to filter. Only
          // the header is rebound, so its enter row picks up the typed text.
          if (allLocations == null || allLocations.isEmpty()) {
            locationAdapter.notifyItemChanged(0);
            return;
          }
          // The filtered list is refilled in place from all entries and then cut down. Example:
          // the query "Park" becomes "park", so "Central PARK Ave" stays and "Main St" is removed.
          // Both lists hold the same LocationInfo objects, which later removals rely on.
          ArrayList<LocationInfo> filterLocations = locationAdapter.getFilteredLocations();
          if (filterLocations != null) {
            filterLocations.clear();
            filterLocations.addAll(allLocations);
            String query = charSequence.toString().toLowerCase();
            CollectionUtil.removeIf(filterLocations, new CollectionUtil.ItemFilter<LocationInfo>() {
              @Override
              public boolean test(LocationInfo object) {
                // removeIf drops the items this is true for, so test returns the negated match.
                return isNotMatch(object);
              }

              public boolean isNotMatch(LocationInfo object) {
                return !object.address.toLowerCase().contains(query);
              }
            });
            // setFilteredLocations calls notifyDataSetChanged, which also rebinds the header with
            // the current text.
            locationAdapter.setFilteredLocations(filterLocations);
          }
        } else {
          clearView.setVisibility(View.INVISIBLE);
          ArrayList<LocationInfo> filterLocations = locationAdapter.getFilteredLocations();
          // Both lists are assigned together in loadLocations, so a non-null filtered list means
          // all entries are loaded too.
          if (filterLocations != null) {
            filterLocations.clear();
            filterLocations.addAll(locationAdapter.getAllLocations());
            locationAdapter.setFilteredLocations(filterLocations);
          }
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    // The adapter starts loading history in its constructor. The text watcher above reaches it
    // only when text changes, which is after this assignment.
    locationAdapter = new LocationAdapter();
    final RecyclerView recyclerView = findViewById(R.id.location_recycler_view);
    recyclerView.setAdapter(locationAdapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    MaterialDividerItemDecoration itemDecorationLine = new MaterialDividerItemDecoration(
        EditLocationActivity.this, RecyclerView.VERTICAL);
    itemDecorationLine.setDividerColor(getResources().getColor(R.color.black_line));
    // The divider is inset 22 dp at the start and 8 dp at the end, and is 1 pixel thick.
    itemDecorationLine.setDividerInsetStart(DensityUtil.dp2px(EditLocationActivity.this, 22));
    itemDecorationLine.setDividerInsetEnd(DensityUtil.dp2px(EditLocationActivity.this, 8));
    itemDecorationLine.setDividerThickness(1);
    recyclerView.addItemDecoration(itemDecorationLine);
    // With no item animator, the frequent notify calls for delete mode and filtering redraw rows
    // at once, without change animations.
    recyclerView.setItemAnimator(null);
  }

  /**
   * Clears the chosen address and every history row. Failures are swallowed, and the database is
   * closed in finally either way. It runs on the calling thread, which is the UI thread when
   * called from the confirm dialog.
   */
  public void clearLocations() {
    try {
      CameraPrefs.getInstance().setEditLocation(null);
      databaseProxy.openDatabase().delete("location", null, null);
    } catch (Exception e) {

    } finally {
      databaseProxy.closeDatabase();
    }
  }

  /**
   * The preference is reset only when it names the deleted address, so the selection never points
   * at a removed entry. The delete matches the exact address with a bound argument, so all rows
   * with that address are removed.
   */
  public void deleteLocation(String address) {
    try {
      String editLocation = CameraPrefs.getInstance().getEditLocation();
      if (!TextUtils.isEmpty(editLocation) && editLocation.equals(address)) {
        CameraPrefs.getInstance().setEditLocation(null);
      }
      databaseProxy.openDatabase().delete("location", "address = ?", new String[]{address});
    } catch (Exception e) {

    } finally {
      databaseProxy.closeDatabase();
    }
  }

  /**
   * The row is stamped with the current time, so queryLocations, which sorts by time descending,
   * lists it first. No duplicate check is made, so entering an address that is already saved adds
   * a second row.
   */
  public void insertLocation(String address) {
    try {
      SQLiteDatabase db = databaseProxy.openDatabase();
      ContentValues values = new ContentValues();
      values.put("time", System.currentTimeMillis());
      values.put("address", address);
      db.insert("location", null, values);
    } catch (Exception e) {

    } finally {
      databaseProxy.closeDatabase();
    }
  }

  /**
   * In delete mode, back only leaves that mode: rows are rebound without delete buttons, and the
   * header gets payload 1, which runs just updateClearBtn. Otherwise the activity closes and an
   * AddressChangedEvent is posted.
   */
  @Override
  public void onBackPressed() {
    if (locationAdapter.editMode) {
      locationAdapter.editMode = false;
      locationAdapter.notifyItemRangeChanged(1, locationAdapter.getItemCount());
      // notify header update
      locationAdapter.notifyItemChanged(0, 1);
    } else {
      super.onBackPressed();
      MainThreadDispatcher.getInstance().dispatch(new AddressChangedEvent());
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.request_location) {
      // With no location provider enabled, the tap does nothing and no dialog appears.
      if (!LocationHelper.getInstance().isAnyProviderEnabled()) {
        return;
      }
      // create new dialog
      requestLocationDialog = new ProgressDialog(EditLocationActivity.this, R.style.SettingDialogTheme_RequestLocation);
      requestLocationDialog.setCancelable(true);
      requestLocationDialog.setMessage(getString(R.string.request_location_locating));
      requestLocationDialog.show();

      // refresh location
      final boolean isRequestLocation = LocationHelper.getInstance()
          .startLocationUpdates(true);
      LocationHelper.getInstance().setCallback(this);
      // When startLocationUpdates returns false, the address is requested directly so addressLoad
      // still runs. The callback is set before either path can report.
      if (!isRequestLocation) {
        LocationHelper.getInstance().requestAddress();
      }
    } else if (id == R.id.location_edit_clear) {
      locationEditView.setText("");
    } else {
      // The remaining clicks come from the toolbar navigation. It goes through onBackPressed, so
      // delete mode is handled the same way as the back key.
      onBackPressed();
    }
  }

  /**
   * Receives events only while registered, between onResume and onPause, and rebinds the header.
   */
  @Subscribe
  public void onDataChanged(AddressChangedEvent event) {
    locationAdapter.notifyItemChanged(0);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops the updates started by a locate request whenever the screen is paused.
    LocationHelper.getInstance().stopLocationUpdates();
    try {
      MainThreadDispatcher.getInstance().unregister(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    MainThreadDispatcher.getInstance().register(this);
  }

  /**
   * Called on the background executor from loadLocations. Returns rows newest first. On an error,
   * the stack trace is printed and the rows read so far are returned. The database and the cursor
   * are both closed in finally.
   */
  public ArrayList<LocationInfo> queryLocations() {
    SQLiteDatabase db = databaseProxy.openDatabase();
    ArrayList<LocationInfo> locations = new ArrayList<>();

    Cursor cursor = null;
    try {
      String sql = "SELECT * FROM location ORDER BY time DESC";
      cursor = db.rawQuery(sql, null);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          String address = cursor.getString(cursor.getColumnIndex("address"));
          long time = cursor.getLong(cursor.getColumnIndex("time"));
          locations.add(new LocationInfo(time, address));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      databaseProxy.closeDatabase();
      CloseUtils.close(cursor);
    }
    return locations;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_edit_location;
  }

  /**
   * There is no equals override, so list removal matches by identity. This works because both
   * adapter lists share the same instances.
   */
  private static class LocationInfo {

    private final long time;
    private final String address;

    public LocationInfo(long time, String address) {
      this.time = time;
      this.address = address;
    }

    @Override
    public String toString() {
      return "LocationInfo{" +
          "time=" + time +
          ", address='" + address + '\'' +
          '}';
    }
  }

  /**
   * Position 0 is always the header. Position p > 0 shows filteredLocations.get(p - 1); for
   * example, position 3 shows index 2. Every holder reads editMode when binding.
   */
  private class LocationAdapter extends RecyclerView.Adapter {

    /**
     * Also used as the payload value for header-only updates through notifyItemChanged(0, 1).
     */
    private final int headerViewType = 1;
    private ArrayList<LocationInfo> allLocations;
    private ArrayList<LocationInfo> filteredLocations;
    private boolean editMode = false;

    @Override
    public int getItemViewType(int position) {
      if (position == 0) {
        return headerViewType;
      }
      return super.getItemViewType(position);
    }

    public LocationAdapter() {
      loadLocations();
    }

    @Override
    public int getItemCount() {
      // Before loading finishes, filteredLocations is null and only the header is shown. Three
      // loaded entries give a count of 4.
      return filteredLocations == null ? 1 : filteredLocations.size() + 1;
    }

    public ArrayList<LocationInfo> getAllLocations() {
      return allLocations;
    }

    public ArrayList<LocationInfo> getFilteredLocations() {
      return filteredLocations;
    }

    /**
     * Queries off the UI thread, then on the UI thread assigns a copy to filteredLocations and the
     * original to allLocations. Because of the copy, filtering never changes allLocations.
     */
    public void loadLocations() {
      ExecutorHelper.executeBurst(new Runnable() {
        @Override
        public void run() {
          ArrayList<LocationInfo> locations = queryLocations();
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              filteredLocations = new ArrayList<>(locations);
              allLocations = locations;
              notifyDataSetChanged();
            }
          });
        }
      });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof LocationHolder) {
        ((LocationHolder) holder).bind(filteredLocations.get(position - 1));
      } else if (holder instanceof LocationHeaderHolder) {
        LocationHeaderHolder headerHolder = (LocationHeaderHolder) holder;
        headerHolder.bind();
      }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      if (viewType == headerViewType) {
        return new LocationHeaderHolder(LayoutInflater.from(EditLocationActivity.this)
            .inflate(R.layout.edit_location_header, parent, false));
      }
      return new LocationHolder(LayoutInflater.from(EditLocationActivity.this)
          .inflate(R.layout.edit_location_item, parent, false));
    }

    public void setFilteredLocations(ArrayList<LocationInfo> filteredLocations) {
      this.filteredLocations = filteredLocations;
      this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
      // With payload 1, only the remove-history button is reset, which is used for the header.
      // Without payloads, super calls the two-argument onBindViewHolder for a full bind.
      if (payloads.size() > 0) {
        if ((int) payloads.get(0) == headerViewType) {
          ((LocationHeaderHolder) holder).updateClearBtn();
        }
      } else {
        super.onBindViewHolder(holder, position, payloads);
      }
    }

  }

  /**
   * Header row holding the typed-address entry, the current GPS address and the remove-history
   * button. The button's selected state marks that the next tap is the second tap of the two-tap
   * clear.
   */
  private class LocationHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final View enterLocationLayout;
    private final TextView locationTextView;
    private final AppCompatImageView gpsLocationCheckBtn;
    private final AppCompatImageView removeHistoryBtn;
    private final TextView enterTextView;

    public LocationHeaderHolder(@NonNull View itemView) {
      super(itemView);
      enterLocationLayout = itemView.findViewById(R.id.enter_location_layout);
      enterLocationLayout.setOnClickListener(this);
      removeHistoryBtn = itemView.findViewById(R.id.remove_history_btn);
      removeHistoryBtn.setOnClickListener(this);
      enterTextView = itemView.findViewById(R.id.enter_text);
      locationTextView = itemView.findViewById(R.id.location_text);
      gpsLocationCheckBtn = itemView.findViewById(R.id.gps_location_check_btn);
      itemView.findViewById(R.id.gps_location_layout).setOnClickListener(this);
    }

    public void bind() {
      updateEnter(locationEditView.getText());
      locationTextView.setText(LocationHelper
          .getInstance().getShortAddress(EditLocationActivity.this));
      String address = CameraPrefs.getInstance().getEditLocation();
      // The GPS check shows when no address is chosen, or when the chosen address equals the
      // current GPS short address.
      if (address != null && !address.equals(LocationHelper
          .getInstance().getShortAddress(EditLocationActivity.this))) {
        gpsLocationCheckBtn.setVisibility(View.GONE);
      } else {
        gpsLocationCheckBtn.setVisibility(View.VISIBLE);
      }
      updateClearBtn();
    }

    @Override
    public void onClick(View v) {
      int id = v.getId();
      // Nothing happens while the list is empty. The first tap enters delete mode: red tint, rows
      // rebound with delete buttons, button selected. A second tap while selected asks for
      // confirmation before clearing everything.
      if (id == R.id.remove_history_btn) {
        if (CollectionUtil.isEmpty(locationAdapter.getFilteredLocations())) {
          return;
        }
        if (v.isSelected()) {
          View.OnClickListener listener;
          BottomAskDialog dialog = new BottomAskDialog(
              EditLocationActivity.this,
              EditLocationActivity.this.getString(R.string.clear_all_edit_location_history));
          listener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
              clearLocations();
              locationAdapter.editMode = false;
              // Reloading rebinds the header, and with editMode false, updateClearBtn deselects
              // the button.
              locationAdapter.loadLocations();
              (view).setSelected(false);
              ImageViewCompat.setImageTintList(removeHistoryBtn,
                  ColorStateList.valueOf(getResources().getColor(R.color.black_primary)));
            }
          };

          dialog.setOnClickListener(listener);
          dialog.show();
        } else {
          ImageViewCompat.setImageTintList(removeHistoryBtn,
              ColorStateList.valueOf(Color.RED));
          locationAdapter.editMode = true;
          locationAdapter.notifyItemRangeChanged(1, locationAdapter.getItemCount());
          (v).setSelected(true);
        }
      } else if (id == R.id.enter_location_layout) {
        // The row is inserted in the background, but the preference is written before finish and
        // the event, so listeners read the new address.
        final String address = enterTextView.getText().toString();
        ExecutorHelper.executeBurst(new Runnable() {
          @Override
          public void run() {
            insertLocation(address);
          }
        });
        CameraPrefs.getInstance().setEditLocation(address);
        EditLocationActivity.this.finish();
        MainThreadDispatcher.getInstance().dispatch(new AddressChangedEvent());
      } else if (id == R.id.gps_location_layout) {
        //remove previous
        CameraPrefs.getInstance().setEditLocation(null);
        // The preference was cleared just above, which selects the GPS address; bind shows the GPS
        // check when the preference is null.
        locationAdapter.notifyDataSetChanged();
        EditLocationActivity.this.finish();
        MainThreadDispatcher.getInstance().dispatch(new AddressChangedEvent());
      }
    }

    /**
     * Resets the button only outside delete mode, so header rebinds during delete mode keep the
     * red, selected state.
     */
    public void updateClearBtn() {
      if (!locationAdapter.editMode) {
        removeHistoryBtn.setSelected(false);
        ImageViewCompat.setImageTintList(removeHistoryBtn,
            ColorStateList.valueOf(getResources().getColor(R.color.black_primary)));
      }
    }

    /**
     * The enter row appears only while the field has text, and shows that text as the address to
     * save.
     */
    public void updateEnter(Editable s) {
      if (s.length() > 0) {
        enterLocationLayout.setVisibility(View.VISIBLE);
      } else {
        enterLocationLayout.setVisibility(View.GONE);
      }
      enterTextView.setText(s);
    }
  }

  private class LocationHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {

    private final TextView locationTextView;
    private final AppCompatImageView locationDeleteBtn;
    private LocationInfo locationInfo;
    private final View locationSelectBtn;

    public LocationHolder(@NonNull View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      locationTextView = itemView.findViewById(R.id.location_text_view);
      locationDeleteBtn = itemView.findViewById(R.id.location_delete_btn);
      locationDeleteBtn.setOnClickListener(this);
      locationSelectBtn = itemView.findViewById(R.id.location_select_btn);
    }

    /**
     * The check mark shows only for the chosen address and only outside delete mode. The delete
     * button and grey text show only in delete mode.
     */
    public void bind(LocationInfo itemData) {
      this.locationInfo = itemData;
      locationTextView.setText(itemData.address);
      if (!locationAdapter.editMode && itemData.address.equals(CameraPrefs.getInstance().getEditLocation())) {
        locationSelectBtn.setVisibility(View.VISIBLE);
      } else {
        locationSelectBtn.setVisibility(View.GONE);
      }
      locationDeleteBtn.setVisibility(locationAdapter.editMode ? View.VISIBLE : View.GONE);
      locationTextView.setTextColor(getResources().getColor(locationAdapter.editMode
          ? R.color.black_secondary : R.color.black_primary));
    }

    @Override
    public void onClick(View v) {
      // A confirmed deletion removes the row from the database on the UI thread, from both lists
      // by identity, and from the view at its current adapter position. When no entries remain,
      // delete mode ends and the header gets payload 1 to reset its button.
      if (v.getId() == R.id.location_delete_btn) {
        BottomAskDialog dialog = new BottomAskDialog(
            EditLocationActivity.this,
            EditLocationActivity.this.getString(R.string.delete_one_edit_location_history));
        dialog.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            getOuterActivity().deleteLocation(locationInfo.address);
            locationAdapter.getFilteredLocations().remove(locationInfo);
            locationAdapter.getAllLocations().remove(locationInfo);
            locationAdapter.notifyItemRemoved(getAbsoluteAdapterPosition());
            if (CollectionUtil.isEmpty(locationAdapter.getAllLocations())) {
              locationAdapter.editMode = false;
              locationAdapter.notifyItemChanged(0, 1);
            }
          }
        });
        dialog.show();
      } else {
        // Row taps in delete mode are ignored. Otherwise the address becomes the chosen one and
        // the screen closes.
        if (!locationAdapter.editMode) {
          CameraPrefs.getInstance().setEditLocation(locationInfo.address);
          EditLocationActivity.this.finish();
          MainThreadDispatcher.getInstance().dispatch(new AddressChangedEvent());
        }
      }
    }

    EditLocationActivity getOuterActivity() {
      return EditLocationActivity.this;
    }
  }
}
