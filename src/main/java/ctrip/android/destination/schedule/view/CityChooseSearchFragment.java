/*
 * Looks up districts as the user types and hands one chosen district back to the activity that
 * started this screen. Each text change that differs from lastQuery starts a request. lastQuery is
 * also used to match replies: a reply for text the field no longer holds is dropped, so only the
 * newest query fills the list. Emptying the field swaps in an empty adapter instead of searching.
 * Tapping a result returns it as a selected ScheduleCityInfoModel under "KEY_MODEL" with RESULT_OK
 * and closes the screen.
 */
package ctrip.android.destination.schedule.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.destination.business.districtEx.SearchDistrictsResponse;
import ctrip.android.destination.business.districtEx.model.ScheduleCityInfoModel;
import ctrip.android.destination.business.districtEx.model.SearchDistrictItemModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.base.GSBaseFragment;
import ctrip.android.destination.view.common.GSGenericFragmentActivity;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.android.destination.view.widget.FrameLayout4Loading;
import ctrip.android.imm.CtripInputMethodManager;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.business.viewmodel.ResponseModel;

import java.util.ArrayList;

public class CityChooseSearchFragment extends GSBaseFragment implements
		View.OnClickListener {

	private EditText searchInput;
	private ListView resultList;
	private View clearButton, emptyView;
	private FrameLayout4Loading loadingView;
	private TextView emptyText;
	/**
	 * Text that was last searched. It is compared with the field to skip repeat searches and to
	 * discard stale replies.
	 */
	private String lastQuery;
	private SearchResultAdapter searchAdapter;


	/**
	 * Started for a result with request code 1 and empty arguments.
	 */
	public static void go(FragmentActivity activity) {
		GSGenericFragmentActivity.startForResult(activity,
                1, CityChooseSearchFragment.class,
				new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.schedule_city_choose_search_layout,
				null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		PageCode = "plantravel_serach";
		bindViews(view);
		setupListeners();

	}

	@Override
	public void onClick(View v) {
		if(CheckDoubleClick.isFastDoubleClick()){
			return;
		}

		if (R.id.btnCancel == v.getId()) {
			TraceUtil.write("c_cancel");
			// The keyboard is hidden before finishing so it does not stay up over the previous
			// screen.
			CtripInputMethodManager.hideSoftInput(searchInput);
			finishCurrentActivity();
		} else if (R.id.schedule_search_clear_button == v.getId()) {
			// Emptying the field goes through the text watcher, which resets the list and hides
			// the clear button.
			searchInput.setText("");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides the keyboard also when the view goes away by a route other than the cancel button.
		CtripInputMethodManager.hideSoftInput(searchInput);
	}

	private void bindViews(View view) {
		view.findViewById(R.id.btnCancel).setOnClickListener(this);
		clearButton = view.findViewById(R.id.schedule_search_clear_button);
		clearButton.setOnClickListener(this);
		emptyView = view.findViewById(R.id.empty_view);
		emptyText = (TextView) view.findViewById(R.id.empty_tv);
		resultList = (ListView) view.findViewById(R.id.schedule_city_choose_search_list);
		loadingView = (FrameLayout4Loading) view.findViewById(R.id.loading_view);
		searchInput = (EditText) view.findViewById(R.id.schedule_city_search_edt);
		searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The keyboard opens as soon as the input is bound, so typing can start at once.
		CtripInputMethodManager.showSoftInput(searchInput);
	}

	private void setupListeners() {

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
					// Setting a space here makes afterTextChanged, which runs next, see a value
					// that differs from the empty text, so the empty-text branch runs and
					// lastQuery ends up as "".
					lastQuery = " ";
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any failure view or spinner left from the previous query is removed before the
				// new text is handled.
				loadingView.hideAllMask();
				if (lastQuery == null
						|| !lastQuery.equals(s.toString())) {
					lastQuery = s.toString();
					if (TextUtils.isEmpty(lastQuery)) {
						// A new empty adapter clears old results without a request, and the
						// empty-result message is hidden.
						resultList
								.setAdapter(new SearchResultAdapter(
										new ArrayList<SearchDistrictItemModel>()));
						emptyView.setVisibility(View.GONE);
					} else {
						search(lastQuery);
					}
				}
			}
		});

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (EditorInfo.IME_ACTION_DONE == actionId) {
					CtripInputMethodManager.hideSoftInput(searchInput);
				}
				// Returning false leaves the IME action to default handling once the keyboard is
				// hidden.
				return false;
			}
		});

		loadingView.setRefreashClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CheckDoubleClick.isFastDoubleClick()){
					return;
				}

				// Retries with the current lastQuery.
				search(lastQuery);
			}
		});

		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				CtripInputMethodManager.hideSoftInput(searchInput);

				SearchDistrictItemModel searchItem = (SearchDistrictItemModel) parent
						.getItemAtPosition(position);
				Toast.makeText(
						getActivity(),
						"已选择“" + searchItem.name + "," + searchItem.parentName
								+ "”!", Toast.LENGTH_SHORT).show();

				// Only name and cid are copied from the search item, and the model is marked
				// selected before it is returned.
				ScheduleCityInfoModel result = new ScheduleCityInfoModel();
				result.isSelected = true;
				result.name = searchItem.name;
				result.cid = searchItem.districtId;

                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_MODEL", result);
                Intent intent = new Intent();
                intent.putExtras(bundle);

                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
			}
		});
	}

	/**
	 * The parameter shadows the field, and the callbacks compare the two, so a reply counts only
	 * while its query is still current. Example: typing "be" then "bei" sends two requests; if the
	 * "be" reply arrives last, it is ignored.
	 */
	private void search(final String lastQuery) {
		loadingView.showLoadingView(View.GONE);
		DataEvent<SearchDistrictsResponse> dataEvent = new DataEvent<SearchDistrictsResponse>() {
			@Override
			public void onSuccess(Object data) {
				handleResults((SearchDistrictsResponse) data);
			}

			@Override
			public void onFail(int errorCode, ResponseModel response) {
				// A failure for an outdated query is ignored so it cannot cover the results of the
				// current one.
				if (!lastQuery.equals(CityChooseSearchFragment.this.lastQuery)) {
					return;
				}
				loadingView.doShowDIYView(98, R.layout.schedule_loading_fail_layout,
						"网络不给力，请再试试吧", true, FrameLayout4Loading.Emoji.MU);
			}

			void handleResults(SearchDistrictsResponse response) {
				// A response for a query the field no longer holds is dropped.
				if (!lastQuery.equals(CityChooseSearchFragment.this.lastQuery)) {
					return;
				}
				// An empty result shows the empty view with the query in quotes. The adapter is
				// still replaced so that the old rows go.
				if (response.districtList.isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
					emptyText.setText("“" + lastQuery + "”");
				} else {
					emptyView.setVisibility(View.GONE);
				}
				searchAdapter = new SearchResultAdapter(response.districtList);
				resultList.setAdapter(searchAdapter);
				loadingView.hideAllMask();
			}
		};
		ModuleManager.getScheduleSender().doScheduleCitySearch(
				dataEvent, lastQuery, 1,
				50);
	}

	private class SearchResultAdapter extends BaseAdapter {

		/**
		 * The list is kept as given; getCount and getItem read it directly.
		 */
		public ArrayList<SearchDistrictItemModel> items;

		public SearchResultAdapter(ArrayList<SearchDistrictItemModel> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchDistrictItemModel model = (SearchDistrictItemModel) getItem(position);
			SearchViewHolder holder;
			if (null == convertView) {
				holder = new SearchViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.schedule_city_choose_search_item_layout, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.search_tv);
				convertView.setTag(holder);
			} else {
				holder = (SearchViewHolder) convertView.getTag();
			}
			// Rows are recycled through the holder and show the district name followed by its
			// parent name.
			holder.nameView.setText(model.name + ", " + model.parentName);
			return convertView;
		}

		private class SearchViewHolder {
			public TextView nameView;
		}
	}
}
