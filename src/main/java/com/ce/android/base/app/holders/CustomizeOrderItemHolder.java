/*
 * Builds and drives the rows of a customization tree for an order item. Each tree node gets its
 * own holder, which inflates a header, group or item row from the node's CustomizeOrderItem. The
 * holder keeps that item's selection flags and counts in step with check boxes, single-choice rows
 * and a quantity picker. createNodeView must run first, because it stores the item and every view
 * reference that later callbacks read. Picking an option swaps child nodes built by
 * getItemChildNodes, expands or collapses the node, and reports to OptionItemSelectedListener.
 * Parent limits come from the min and max counts stored on the parent TreeNode.
 */
package com.ce.android.base.app.holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.treeview.model.TreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.number_picker.HorizontalNumberPicker;
import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Node view holder bound to one CustomizeOrderItem. It is also the check box listener for its own
 * row, so changes made from code and from taps both arrive in onCheckedChanged.
 */
public class CustomizeOrderItemHolder extends TreeNode.BaseNodeViewHolder<CustomizeOrderItemHolder.CustomizeOrderItem> implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Marks an entry as a group of options, whose row hides its own check box, or as a single
	 * selectable item.
	 */
	public enum CustomizeOrderItemType {
		ORDER_ITEM_TYPE_GROUP,
		ORDER_ITEM_TYPE_ITEM
	}

	/**
	 * Chooses the row layout in createNodeView: ROOT inflates the header layout, and GROUP and
	 * ITEM both use the option row layout. getItemChildNodes sets GROUP or ITEM depending on
	 * whether the item has sub items.
	 */
	public enum CustomizeTreeViewType {
		VIEW_TYPE_ROOT,
		VIEW_TYPE_GROUP,
		VIEW_TYPE_ITEM,
	}

	private final LayoutInflater inflater;
	private TextView selectableItemCountTextView;
	private ImageView indicatorImageView;
	/**
	 * Passed to the listener to tell a tap apart from a programmatic check. Code that checks the
	 * box sets it to false first, and onCheckedChanged and onOptionQuantitySelect reset it to true
	 * after notifying.
	 */
	private boolean isCheckBoxItemSelectedByUser = true;

	/**
	 * Only forwarded to holders created for child nodes. The limits that are actually checked come
	 * from the item and the parent TreeNode.
	 */
	private final int maxItemSelections;
	private CustomizeOrderItem customizeOrderItem;
	/**
	 * Child nodes last attached for the chosen single-selection option. They are kept so that the
	 * next choice, or a deselect, can delete exactly these nodes before adding new ones.
	 */
	private List<TreeNode> alreadyAddedChildNodes = null;
	private CheckBox itemSelectCheckBox;
	private final OptionItemSelectedListener optionItemSelectedListener;
	/**
	 * Guards initializeSingleSelectionView so the option rows are inflated and added only once per
	 * holder.
	 */
	private boolean isSingleSelectionViewInitialized = false;
	private final boolean isDialogMode;
	private final boolean isAutoExpandDisabled;
	private final boolean isTileViewEnabled;
	private HorizontalNumberPicker optionsQuantityPicker;
	private LinearLayout optionsQuantityLayout;
	private ImageView itemImageView;
	private FrameLayout imageFrameLayout;
	private Button customizeButton;

	public static class CustomizeOrderItem {
		/**
		 * Selection index meaning "no specific sub item". It is used when a check box or quantity
		 * row changed, rather than an indexed single-selection option.
		 */
		public static int SELECTION_TYPE_MULTI = -1;

		public CustomizeOrderItemType itemType = CustomizeOrderItemType.ORDER_ITEM_TYPE_ITEM;
		//id of a group(option)
		public String groupId;
		//id of an item
		public String itemId;
		//display info for group/item
		public List<DisplayInfo> displayInfo;
		//individual price
		public int price;
		//sub items within a group
		public List<CustomizeOrderItem> customizeOrderSubItems;
		//filtered sub items within a group
		public List<CustomizeOrderItem> customizeOrderSubItemsFiltered;
		//custom attributes
		public Map<String, String> extendedAttributes;
		public boolean isDefault;
		public boolean isMandatory;
		public CustomizeTreeViewType treeViewType = CustomizeTreeViewType.VIEW_TYPE_ITEM;
		/**
		 * A max of 0 means no upper limit in isValidQuantitySelection and in the over-limit check
		 * of onCheckedChanged. Min 0 with max 1 marks an optional single choice; min 1 with max 1
		 * marks a required one.
		 */
		public int maxItemSelections = 0;
		public int minItemSelections = 0;
		public boolean itemSelected = false;
		/**
		 * Picker value for quantity items. getSelectedChildCount(TreeNode) adds this count instead
		 * of 1 when maxQuantity is set and is not 1, so picking 2 of one option under a limit of 3
		 * leaves room for one more.
		 */
		public int selectedItemCount = 0;
		public boolean selectionMandatory = false;
		public boolean isOutOfStock = false;
		/**
		 * When both quantities are null, the row is a plain check box. When both are set and max
		 * is not 1, checking the item swaps the box for the quantity picker, and a max of 0 caps
		 * the picker at 999.
		 */
		public Integer minQuantity = null;
		public Integer maxQuantity = null;
	}

	/**
	 * Callbacks to the screen that owns the tree: one reports a selection change with the group
	 * item and index, the other asks to open nested options for an item.
	 */
	public interface OptionItemSelectedListener {
		void onOptionItemSelected(CustomizeOrderItem parentItem, int optionSelected, boolean isCheckBoxItemSelectedByUser);

		void openNestedOptions(CustomizeOrderItem customizeOrderSubItems);
	}

	private LinearLayout itemOptionRadioGroup;
	private LinearLayout loadingLayout;
	private ImageView groupExpansionIndicator;

	/**
	 * Stores settings that are passed unchanged to every holder built in getItemChildNodes, so a
	 * whole subtree shares dialog, auto-expand and tile behavior.
	 */
	public CustomizeOrderItemHolder(Context context, int maxItemSelections, OptionItemSelectedListener optionItemSelectedListener,
									boolean isDialogMode, boolean isAutoExpandDisabled, boolean isTileViewEnabled) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.maxItemSelections = maxItemSelections;
		this.optionItemSelectedListener = optionItemSelectedListener;
		this.isDialogMode = isDialogMode;
		this.isAutoExpandDisabled = isAutoExpandDisabled;
		this.isTileViewEnabled = isTileViewEnabled;
	}


	//selection type = index number, will select radio button from that index
	//isUnselectCheckBox = true, will only remove the previously added child nodes
	private void optionItemSelect(CustomizeOrderItem parentItem, String itemTitle, int selectionType,
								  boolean expandNode, boolean isCheckBoxItemSelectedByUser, boolean isUnselectCheckBox) {

		// Clears every selected flag first, so at most one sub item stays selected afterwards. The
		// loop runs over the holder's own item, which initializeSingleSelectionView always passes
		// as parentItem.
		parentItem.itemSelected = false;
		for (CustomizeOrderItem subItem : customizeOrderItem.customizeOrderSubItems) {
			subItem.itemSelected = false;
		}

		if (!isUnselectCheckBox) {
			// selectionType is an index into the sub item list here, so it must be in range. The
			// title match below then picks the item whose children get attached; if two options
			// share a title, the first one wins.
			customizeOrderItem.customizeOrderSubItems.get(selectionType).itemSelected = true;
			for (CustomizeOrderItem item : parentItem.customizeOrderSubItems) {
				if (item.displayInfo.get(0).getTitle().equals(itemTitle)) {
					// Old children are removed and the node is collapsed before new ones go in, so
					// switching from one option to another never leaves the first option's nested
					// groups under the node.
					if (alreadyAddedChildNodes != null && alreadyAddedChildNodes.size() > 0) {
						mNode.deleteChildren(alreadyAddedChildNodes);
						getTreeView().collapseNode(mNode);
					}

					//add child for current selected
					if (item.customizeOrderSubItems != null && item.customizeOrderSubItems.size() > 0) {
						// Builds nodes for the chosen option's own sub items, each with a fresh
						// holder, and remembers them for the next removal.
						List<TreeNode> tempAlreadyAddedChildNodes = getItemChildNodes(item.customizeOrderSubItems);

						mNode.addChildren(tempAlreadyAddedChildNodes);
						alreadyAddedChildNodes = tempAlreadyAddedChildNodes;
					}

					// Pre-selection during setup passes false, so the tree does not expand while
					// it is still being built; taps pass true.
					if (expandNode) {
						getTreeView().expandNode(mNode);
					}

					item.itemSelected = true;
					parentItem.itemSelected = true;
					break;
				} else {
					item.itemSelected = false;
				}
			}
		} else {
			// Deselect path: only the attached children are removed and the node collapses. All
			// flags were already cleared above, so the group now reads as unselected.
			if (alreadyAddedChildNodes != null && alreadyAddedChildNodes.size() > 0) {
				mNode.deleteChildren(alreadyAddedChildNodes);
				getTreeView().collapseNode(mNode);
			}
		}

		// The listener receives the tapped or deselected index, plus whether a user tap caused the
		// change.
		if (optionItemSelectedListener != null) {
			optionItemSelectedListener.onOptionItemSelected(parentItem, selectionType, isCheckBoxItemSelectedByUser);
		}
	}


	/**
	 * Decides from the parent node's limits whether this item's quantity may be opened or raised.
	 * Parents with min 0 or 1 and max 1 refuse, and max 0 means unlimited. Example: with max 3, if
	 * this item is picked at 2 and one plain item is selected, the total is 3 and the change is
	 * allowed; raising to 3 makes 4, which shows a toast and returns false.
	 */
	private boolean isValidQuantitySelection() {

		// The count includes this item whenever its flag is already set; the picker listener sets
		// that flag before calling here.
		int selectedCount = getSelectedChildCount(mNode.getParent());

		if (mNode.getParent().getMinItemSelections() == 1 && mNode.getParent().getMaxItemSelections() == 1) {
			return false;
		} else if (mNode.getParent().getMinItemSelections() == 0 && mNode.getParent().getMaxItemSelections() == 1) {
			return false;
		} else if (mNode.getParent().getMaxItemSelections() == 0) {
			return true;
		} else if (mNode.getParent().getMaxItemSelections() >= selectedCount) {
			return true;
		} else {
			Toast.makeText(context, "You can only select " + mNode.getParent().getMaxItemSelections() +
					" item(s) in " + ((CustomizeOrderItem) mNode.getParent().getValue()).displayInfo.get(0).getTitle() +
					". Please update your selection.", Toast.LENGTH_SHORT).show();
			return false;
		}

	}

	/**
	 * Applies an accepted picker value. A positive value on an unselected item runs the same steps
	 * as checking the box; a positive value on a selected item only updates the count. Otherwise
	 * the item is deselected, unless it is mandatory.
	 */
	private void onOptionQuantitySelect(int quantity) {

		if (quantity > 0) {
			if (!customizeOrderItem.itemSelected) {
				if (customizeOrderItem.minItemSelections == 0) {
					showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, true);
				}
				customizeOrderItem.itemSelected = true;
				customizeOrderItem.selectedItemCount = quantity;

				// Expands only when isItemSelected finds a selected or group sub item, so rows
				// with nothing beneath them stay collapsed.
				if (!mNode.isExpanded()) {
					if (isItemSelected()) {
						getTreeView().expandNode(mNode);
						groupExpansionIndicator.setImageDrawable(context.getResources().
								getDrawable(R.drawable.ic_indicator_minus));
					}
				}

				// A lone group child is always expanded, so its choices show at once.
				if (customizeOrderItem.customizeOrderSubItems != null &&
						customizeOrderItem.customizeOrderSubItems.size() == 1) {
					if (customizeOrderItem.customizeOrderSubItems.get(0).itemType ==
							CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
						getTreeView().expandNode(mNode);
					}
				}
			} else {
				customizeOrderItem.selectedItemCount = quantity;
			}
		} else {
			if (customizeOrderItem.minItemSelections == 0) {
				showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, false);
			}

			// Mandatory items stay selected even at zero, and the notification is marked as not
			// coming from the user.
			if (customizeOrderItem.isMandatory) {
				customizeOrderItem.itemSelected = true;
				isCheckBoxItemSelectedByUser = false;
			}

			if (mNode.isExpanded()) {
				getTreeView().collapseNode(mNode);
			}

		}

		//notify the listener of the current selection state
		checkForOptionItemSelectedOrDeselectedLogic();
		// Refreshes the parent header title and its required star. The flag is reset last so the
		// next event counts as a user action again.
		setItemHeaderWthSelectedOptionCount(mNode.getParent().getmHeaderTextView(), (CustomizeOrderItem) mNode.getParent().getValue());
		isCheckBoxItemSelectedByUser = true;
	}


	/**
	 * Builds the row for one node and stores value as this holder's item, which every later
	 * callback uses. ROOT items get the header layout and copy their limits onto the TreeNode for
	 * children to check. Other items get a tile or list row with a check box, image, price,
	 * quantity picker and customize button. Groups then choose single-selection rows,
	 * auto-expansion or forced selection. Mandatory items without quantities are shown disabled.
	 * Finally, level-1, default and mandatory nodes expand unless auto-expand is off.
	 */
	@Override
	public View createNodeView(final TreeNode node, CustomizeOrderItem value) {

		// Must be set before anything below, because helpers such as showHideCustomizeButton and
		// initializeSingleSelectionView read the field, not the parameter.
		customizeOrderItem = value;

		View baseItemLayout;

		if (value.treeViewType == CustomizeTreeViewType.VIEW_TYPE_ROOT) {
			baseItemLayout = inflater.inflate(R.layout.customize_order_item_header, null, false);

			indicatorImageView = baseItemLayout.findViewById(R.id.customize_order_header_indicator);
			TextView nodeTextView = baseItemLayout.findViewById(R.id.customize_order_header_text);
			if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isItemCustomizeOptionsHeadersUpperCase()) {
				nodeTextView.setAllCaps(true);
			}
			selectableItemCountTextView = baseItemLayout.findViewById(R.id.customize_order_selectable_item_count);
			selectableItemCountTextView.setOnClickListener(null);
			if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomizedOrderSelectableItemCountEnabled()) {
				selectableItemCountTextView.setVisibility(View.VISIBLE);
			}
			// Dialog mode and page mode assign the two header text styles differently to the title
			// and the count label, depending on the brand's custom-font setting.
			if (isDialogMode) {
				CommonUtils.setTextViewStyle(context, nodeTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER);
				if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomizedOrderItemHeaderViewCustomFontStylesEnabled())
					CommonUtils.setTextViewStyle(context, selectableItemCountTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER_DETAIL_PAGE);
				else
					CommonUtils.setTextViewStyle(context, selectableItemCountTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER);
			} else {
				if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomizedOrderItemHeaderViewCustomFontStylesEnabled())
					CommonUtils.setTextViewStyle(context, nodeTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER);
				else
					CommonUtils.setTextViewStyle(context, nodeTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER_DETAIL_PAGE);
				CommonUtils.setTextViewStyle(context, selectableItemCountTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER_DETAIL_PAGE);
			}

			setSelectableItemCount(value);

			// The header view and limits are stored on the TreeNode because children read them
			// through getParent() in isValidQuantitySelection, onCheckedChanged and header
			// refreshes.
			node.setmHeaderTextView(nodeTextView);
			node.setMaxItemSelections(value.maxItemSelections);
			node.setMinItemSelections(value.minItemSelections);

			setItemHeaderWthSelectedOptionCount(nodeTextView, customizeOrderItem);

		} else {
			if (isTileViewEnabled) {
				baseItemLayout = inflater.inflate(R.layout.customize_order_item_multi_selection_tile_view, null, false);
			} else {
				baseItemLayout = inflater.inflate(R.layout.customize_order_item_multi_selection_list_view, null, false);
			}
			itemSelectCheckBox = baseItemLayout.findViewById(R.id.select_regular_item_check_box);
			// Because the holder is the listener, every setChecked call below and elsewhere runs
			// onCheckedChanged, including calls made during setup.
			itemSelectCheckBox.setOnCheckedChangeListener(this);

			RelativeLayout rootLayout = baseItemLayout.findViewById(R.id.root_layout_inner);

			itemImageView = baseItemLayout.findViewById(R.id.regular_sub_item_image);
			itemImageView.setClipToOutline(true);

			imageFrameLayout = baseItemLayout.findViewById(R.id.sub_item_image_frame);
			optionsQuantityLayout = baseItemLayout.findViewById(R.id.item_quantity_picker_layout);

			// In tile mode, every direct child of the inner layout toggles the check box. Once the
			// quantity picker shows, only the detail area still toggles it, so taps on the image
			// frame no longer deselect.
			if (isTileViewEnabled) {
				if (rootLayout != null) {
					View.OnClickListener allViewsClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemSelectCheckBox.isChecked()) {
								if (optionsQuantityLayout.getVisibility() == View.VISIBLE) {
									if (v.getId() == R.id.sub_item_image_frame) {
										Log.d("event", "onClick: clicked inside frame layout ");
									} else if (v.getId() == R.id.item_detail_view) {
										itemSelectCheckBox.performClick();
									}
								} else {
									itemSelectCheckBox.performClick();
								}
							} else {
								itemSelectCheckBox.performClick();
							}
						}
					};

					for (int i = 0; i < rootLayout.getChildCount(); i++) {
						rootLayout.getChildAt(i).setOnClickListener(allViewsClickListener);
					}
				}
			}

			optionsQuantityPicker = baseItemLayout.findViewById(R.id.item_quantity_picker);
			// Picker values are handled in this order. The 999 cap only shows a toast. A mandatory
			// item cannot go below its minimum and is pushed back up by one. Zero or a value under
			// the minimum hides the picker and unchecks the item. Any other value is checked
			// against the parent limit before it is applied. Example: with minQuantity 2, a
			// non-mandatory item stepped from 2 to 1 hits the third case and is cleared.
			optionsQuantityPicker.setListener((picker, newValue) -> {
				if (newValue == 999) {
					Toast.makeText(context, " You can only select max of " +
							picker.getValue() + " from " + customizeOrderItem.displayInfo.get(0).getTitle(), Toast.LENGTH_SHORT).show();
				} else if (customizeOrderItem.isMandatory && newValue < customizeOrderItem.minQuantity) {
					Toast.makeText(context, "You can not deselect " +
							customizeOrderItem.displayInfo.get(0).getTitle() + " as it is a mandatory item.", Toast.LENGTH_SHORT).show();
					optionsQuantityPicker.setValue(newValue + 1);

				} else if (newValue == 0 || newValue < customizeOrderItem.minQuantity) {
					customizeOrderItem.selectedItemCount = 0;
					itemSelectCheckBox.setVisibility(View.VISIBLE);
					optionsQuantityLayout.setVisibility(View.GONE);
					// The uncheck is posted 10 ms later. The resulting onCheckedChanged call
					// clears itemSelected and notifies the listener.
					new Handler().postDelayed(() -> itemSelectCheckBox.setChecked(false), 10);

					if (isTileViewEnabled) {
						imageFrameLayout.setBackground(null);
						itemImageView.setAlpha(1.0f);
					}
				} else {
					customizeOrderItem.selectedItemCount = newValue;
					customizeOrderItem.itemSelected = true;
					if (isValidQuantitySelection()) {
						onOptionQuantitySelect(newValue);
					} else {
						// Steps back by one, never below zero, when the parent limit would be
						// exceeded.
						optionsQuantityPicker.setValue(Math.max(newValue - 1, 0));
					}
				}
			});

			loadingLayout = baseItemLayout.findViewById(R.id.customize_order_loading_layout);
			customizeButton = baseItemLayout.findViewById(R.id.btn_customize);
			CommonUtils.setTextViewStyle(context, customizeButton, TextViewUtils.TextViewTypes.BUTTON_OPTION_CUSTOMIZE);
			customizeButton.setOnClickListener(view -> {
				if (optionItemSelectedListener != null) {
					optionItemSelectedListener.openNestedOptions(value);
				}
			});

			// The container that later receives single-selection rows differs between tile and
			// list layouts. The row click handler finds it by walking up parents, so the layout
			// nesting matters.
			if (isTileViewEnabled) {
				itemOptionRadioGroup = baseItemLayout.findViewById(R.id.customize_order_item_layout_horizontal);
			} else {
				itemOptionRadioGroup = baseItemLayout.findViewById(R.id.customize_order_item_layout);
			}

			groupExpansionIndicator = baseItemLayout.findViewById(R.id.group_expand_indicator);
			setOutOfStockUi(baseItemLayout, value.isOutOfStock);

			// When display info is missing, the title stays empty and the image block is skipped,
			// leaving the loading layout as it was inflated.
			String imageUrl = "";
			String itemName = "";
			if (value.displayInfo != null && value.displayInfo.size() > 0 && value.displayInfo.get(0) != null) {
				DisplayInfo displayInfo = value.displayInfo.get(0);
				if (displayInfo.getTitle() != null) {
					itemName = displayInfo.getTitle();
				}
				if (displayInfo.getSmallImage() != null && displayInfo.getSmallImage().size() > 0 &&
						displayInfo.getSmallImage().get(0) != null) {
					imageUrl = displayInfo.getSmallImage().get(0);

					// Glide loads the first small image. Both callbacks return false, so Glide
					// still sets the error drawable or the loaded image itself; the callbacks only
					// hide the spinner and decide whether the frame shows.
					Glide.with(context)
							.load(CommonUtils.generateImageUri(imageUrl))
							.error(R.drawable.default_image)
							.listener(new RequestListener<Drawable>() {
								@Override
								public boolean onLoadFailed(GlideException e, Object model,
															Target<Drawable> target, boolean isFirstResource) {
									loadingLayout.setVisibility(View.GONE);

									if (CustomizeOrderItemHolder.this.isTileViewEnabled) {
										// In tile mode, single-choice groups drop the image frame,
										// while other tiles fall back to the default image.
										if ((value.minItemSelections == 0 || value.minItemSelections == 1)
												&& value.maxItemSelections == 1) {
											imageFrameLayout.setVisibility(View.GONE);
										} else {
											itemImageView.setImageResource(R.drawable.default_image);
											imageFrameLayout.setVisibility(View.VISIBLE);
										}
									} else {
										imageFrameLayout.setVisibility(View.GONE);
									}

									return false;
								}

								@Override
								public boolean onResourceReady(Drawable resource, Object model,
															   Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
									loadingLayout.setVisibility(View.GONE);
									// Tile groups hide the frame even after a successful load.
									if (CustomizeOrderItemHolder.this.isTileViewEnabled &&
											value.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
										imageFrameLayout.setVisibility(View.GONE);
									} else {
										imageFrameLayout.setVisibility(View.VISIBLE);
									}
									return false;
								}
							}).into(itemImageView);
				} else {
					// Uses the same fallback as a failed load when there is no image URL.
					loadingLayout.setVisibility(View.GONE);

					if (isTileViewEnabled) {
						if ((value.minItemSelections == 0 || value.minItemSelections == 1)
								&& value.maxItemSelections == 1) {
							imageFrameLayout.setVisibility(View.GONE);
						} else {
							itemImageView.setImageResource(R.drawable.default_image);
							imageFrameLayout.setVisibility(View.VISIBLE);
						}
					} else {
						imageFrameLayout.setVisibility(View.GONE);
					}
				}
			}

			TextView itemNameTextView = baseItemLayout.findViewById(R.id.regular_sub_item_name);
			RelativeLayout customizeItemBorderLayout = baseItemLayout.findViewById(R.id.customize_item_border_view);
			if (value.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
				if (customizeItemBorderLayout != null) {
					customizeItemBorderLayout.setBackgroundColor(context.getResources().getColor(
							R.color.customize_order_item_multi_selection_background_color));
				}
				CommonUtils.setTextViewStyle(context, itemNameTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER);
				itemNameTextView.setPadding(0, 0, 0, 0);
				if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isItemCustomizeOptionsHeadersUpperCase()) {
					itemNameTextView.setAllCaps(true);
				}
				itemNameTextView.setTextColor(context.getResources().getColor(R.color.customize_option_header_text_color));
				itemNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.customize_option_header_text_size));

				// List-mode groups show the selectable-count label on their own row, because they
				// serve as headers for their children.
				if (!isTileViewEnabled) {
					selectableItemCountTextView = baseItemLayout.findViewById(R.id.customize_order_selectable_item_count);
					selectableItemCountTextView.setOnClickListener(null);
					if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomizedOrderSelectableItemCountEnabled()) {
						selectableItemCountTextView.setVisibility(View.VISIBLE);
					}
					if (isDialogMode) {
						CommonUtils.setTextViewStyle(context, selectableItemCountTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER);
					} else {
						CommonUtils.setTextViewStyle(context, selectableItemCountTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER_DETAIL_PAGE);
					}
					setSelectableItemCount(value);
				}

			} else {
				if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isItemCustomizeOptionsItemsUpperCase()) {
					itemNameTextView.setAllCaps(true);
				}
				CommonUtils.setTextViewStyle(context, itemNameTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_TITLE);
			}

			TextView itemPriceTextView = baseItemLayout.findViewById(R.id.regular_sub_item_price);
			CommonUtils.setTextViewStyle(context, itemPriceTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_TITLE);

			String itemPrice = "";
			// Prices are stored in thousandths: 1500 becomes 1.50 and shows as +$1.50, and -250
			// formats as -0.25, whose minus is stripped to show -$0.25. A price of zero shows no
			// text.
			if (value.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_ITEM) {
				if (value.price != 0) {
					double itemPrices = (double) value.price / 1000.0;
					String finalFormattedPrice = CommonUtils.getLocale("#0.00").format(itemPrices);
					if (value.price >= 0) {
						itemPrice = "+$" + finalFormattedPrice;
					} else {
						itemPrice = "-$" + finalFormattedPrice.replaceAll("-", "");
					}
				}

			} else {
				// Groups show a price only as VIEW_TYPE_GROUP with a non-null child list, and
				// never show their own check box.
				if (value.treeViewType == CustomizeTreeViewType.VIEW_TYPE_GROUP &&
						value.price != 0 && mNode.getChildren() != null) {
					double itemPrices = (double) value.price / 1000.0;
					String finalFormattedPrice = CommonUtils.getLocale("#0.00").format(itemPrices);
					if (value.price >= 0) {
						itemPrice = "+$" + finalFormattedPrice;
					} else {
						itemPrice = "-$" + finalFormattedPrice.replaceAll("-", "");
					}
				}
				itemSelectCheckBox.setVisibility(View.GONE);

			}

			// The star marks items that require at least one selection.
			String star = "";
			if (value.minItemSelections > 0) {
				star = "*";
			}

			// List-mode groups register as the header node for their children and get the starred
			// title through setItemHeaderWthSelectedOptionCount; every other row gets its title
			// and star set directly.
			if (!isTileViewEnabled && value.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
				node.setmHeaderTextView(itemNameTextView);
				node.setMaxItemSelections(value.maxItemSelections);
				node.setMinItemSelections(value.minItemSelections);

				setItemHeaderWthSelectedOptionCount(itemNameTextView, customizeOrderItem);
			} else {
				itemNameTextView.setText(itemName + star);
			}

			itemPriceTextView.setText(itemPrice);
			if (itemSelectCheckBox != null) {
				itemSelectCheckBox.setContentDescription(itemName);
			}

			if (value.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {

				// Groups with min 0 or 1, max 1 and at least one sub item become single-selection
				// groups. Child selection is turned off on the node, the indicator and own check
				// box are hidden, and initializeSingleSelectionView builds the option rows inline.
				if ((value.minItemSelections == 0 || value.minItemSelections == 1) &&
						value.maxItemSelections == 1 && value.customizeOrderSubItems != null &&
						value.customizeOrderSubItems.size() > 0) {
					//for max item selections 1 handle it in single selection mode.
					if ((itemSelectCheckBox != null) && (mNode.getParent().getChildren().size() >= 1)) {

						mNode.setEnableChildSelection(false);
						groupExpansionIndicator.setVisibility(View.GONE);

						// In page tile mode, both row layouts are set to full width with wrapped
						// height.
						if (!isDialogMode && isTileViewEnabled) {
							LinearLayout.LayoutParams layoutParams =
									new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
							baseItemLayout.findViewById(R.id.root_layout).setLayoutParams(layoutParams);
							baseItemLayout.findViewById(R.id.root_layout_inner).setLayoutParams(layoutParams);
						}

						initializeSingleSelectionView();
						itemSelectCheckBox.setVisibility(View.GONE);

						// Nested single-selection groups deeper than level 2 keep their title and
						// price. One that is alone among its siblings is checked as a non-user
						// change and expanded at once. Shallower groups hide their title, price
						// and border, leaving only the option rows.
						if (node.getParent().getChildren() != null && node.getParent().getChildren().size() >= 1 && node.getLevel() > 2 &&
								value.treeViewType == CustomizeTreeViewType.VIEW_TYPE_GROUP && value.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
							itemNameTextView.setVisibility(View.VISIBLE);
							itemPriceTextView.setVisibility(View.VISIBLE);
							if (node.getParent().getChildren().size() == 1) {
								isCheckBoxItemSelectedByUser = false;
								itemSelectCheckBox.setChecked(true);
								showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, true);

								node.setExpanded(true);
								groupExpansionIndicator.setVisibility(View.GONE);
							} else {
								itemSelectCheckBox.setChecked(false);
								showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, false);
								node.setExpanded(false);
							}
						} else {
							itemNameTextView.setVisibility(View.GONE);
							itemPriceTextView.setVisibility(View.GONE);
							if (customizeItemBorderLayout != null) {
								customizeItemBorderLayout.setVisibility(View.GONE);
							}
						}
					} else {
						if (itemSelectCheckBox != null) {
							itemSelectCheckBox.setChecked(false);
							showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, false);
						}
					}

				} else {
					// Multi-selection groups with siblings auto-expand only when the brand enables
					// it. A group alone under its parent is checked, shows its customize button,
					// expands at once, and has its price view's click listener cleared.
					if (mNode.getParent().getChildren().size() > 1) {

						if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomizedOrderItemsAutoExpandEnabled()) {
							node.setExpanded(true);
						}

					} else {
						isCheckBoxItemSelectedByUser = false;
						itemSelectCheckBox.setChecked(true);

						showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, true);
						node.setExpanded(true);
						itemPriceTextView.setOnClickListener(null);
					}
				}

				// Tile groups without sub items hide their holder view.
				if (isTileViewEnabled) {
					if (value.customizeOrderSubItems == null || value.customizeOrderSubItems.size() == 0) {
						View holderView = baseItemLayout.findViewById(R.id.customize_item_holder_view);
						if (holderView != null) {
							holderView.setVisibility(View.GONE);
						}
					}
				}
			} else {
				// Mandatory items without quantities cannot be unchecked from the row, and their
				// texts are grayed out; onCheckedChanged would re-check them in any case.
				if (value.isMandatory && value.minQuantity == null && value.maxQuantity == null) {
					if (itemSelectCheckBox != null) {
						itemSelectCheckBox.setEnabled(false);
					}
					itemNameTextView.setTextColor(context.getResources().getColor(R.color.customize_option_item_text_color_disabled));
					itemPriceTextView.setTextColor(context.getResources().getColor(R.color.customize_option_item_text_color_disabled));
				}
			}
		}

		// Expansion is only flagged on the node here. With auto-expand disabled, nothing opens on
		// its own, not even level 1.
		boolean autoExpand = (value.isDefault || value.isMandatory) ? true : false;
		if (!isAutoExpandDisabled) {
			if (node.getLevel() == 1 || autoExpand) {
				node.setExpanded(true);
			}
		}

		return baseItemLayout;
	}

	/**
	 * Writes the rule text from the limits. Equal min and max of 2 give the select text plus 2;
	 * min 1 with max 3 gives a range; min 1 with max 0 gives the at-least text; min 0 with max 2
	 * gives the up-to text. Min 0 with max 0 leaves the label unchanged.
	 */
	private void setSelectableItemCount(CustomizeOrderItem value) {
		if ((value.minItemSelections > 0) && (value.maxItemSelections > 0 )) {
			String selectableItemCountText = "";
			if ( (value.minItemSelections == value.maxItemSelections) )
				selectableItemCountText = context.getString(R.string.select_text) + " " + value.minItemSelections;
			else
				selectableItemCountText = context.getString(R.string.select_text) + " " + value.minItemSelections +
						" " + context.getString(R.string.to_text) + " " + value.maxItemSelections;
			selectableItemCountTextView.setText(CommonUtils.getFormattedText(selectableItemCountText));
		}else if ( (value.minItemSelections > 0) && (value.maxItemSelections == 0) ) {
			String selectableItemCountText = context.getString(R.string.select_at_least_text) + " " + value.minItemSelections;
			selectableItemCountTextView.setText(CommonUtils.getFormattedText(selectableItemCountText));
		}else if ( (value.minItemSelections== 0) && (value.maxItemSelections > 0) ) {
			String selectableItemCountText = context.getString(R.string.select_up_to_text) + " " + value.maxItemSelections;
			selectableItemCountTextView.setText(CommonUtils.getFormattedText(selectableItemCountText));
		}

	}

	/**
	 * Does nothing when the view or title is missing. The star marks groups whose minimum is above
	 * zero.
	 */
	private void setItemHeaderWthSelectedOptionCount(TextView headerTextView, CustomizeOrderItem selectedTreeNode) {
		if (headerTextView != null && (selectedTreeNode.displayInfo != null) &&
				(selectedTreeNode.displayInfo.size() > 0) && (selectedTreeNode.displayInfo.get(0).getTitle() != null)) {
			headerTextView.setText(CommonUtils.getFormattedText(
					selectedTreeNode.displayInfo.get(0).getTitle() + ((selectedTreeNode.minItemSelections > 0) ? "*" : "")));
		}
	}

	// This is the view used for those nodes in the tree view which are part of single selection item view
	private void initializeSingleSelectionView() {
		// Inflates one row per sub item into itemOptionRadioGroup, tags each row with its index,
		// and wires the rows to act like radio buttons. Titles, prices, stock flags and image URLs
		// are collected first into lists that line up with the sub items by index.
		if (isSingleSelectionViewInitialized) {
			return;
		}

		isSingleSelectionViewInitialized = true;

		List<String> itemTitles = new ArrayList<>();
		List<String> itemPrices = new ArrayList<>();
		List<Boolean> itemsOutOfStock = new ArrayList<>();
		List<String> itemSmallImageUrls = new ArrayList<>();

		List<CustomizeOrderItem> subItems = customizeOrderItem.customizeOrderSubItems;
		boolean mandatorySelection = false;
		// The last sub item that is selected, default or mandatory wins, so when several are
		// flagged, the highest index is pre-selected. A value of -1 means none.
		int previouslySelectedItem = -1;

		//In case customizeOrderItem.customizeOrderSubItems is empty
		if (subItems.isEmpty()) {
			itemTitles.add(0, context.getResources().getString(R.string.order_customize_text_no));
			itemPrices.add(0, "");
			itemSmallImageUrls.add(0, null);
			itemsOutOfStock.add(0, false);
		} else {
			for (int i = 0; i < subItems.size(); i++) {
				CustomizeOrderItem item = subItems.get(i);
				itemTitles.add(i, item.displayInfo.get(0).getTitle());

				String price = "";
				if (item.price != 0) {
					price = CommonUtils.getLocale("#0.00").format((double) item.price / 1000.0);
				}
				if (!price.isEmpty()) {
					if (!price.contains("-")) {
						itemPrices.add(i, "+$" + price);
					} else {
						itemPrices.add(i, "-$" + price.replaceAll("-", ""));
					}
				} else {
					itemPrices.add(i, price);
				}

				if ((item.displayInfo.get(0).getSmallImage() == null) || item.displayInfo.get(0).getSmallImage().isEmpty()) {
					// Appends rather than inserting at i. Each loop pass adds exactly one URL, so
					// the list stays aligned either way.
					itemSmallImageUrls.add(null);
				} else {
					itemSmallImageUrls.add(i, item.displayInfo.get(0).getSmallImage().get(0));
				}

				if (item.itemSelected || item.isDefault || item.isMandatory) {
					previouslySelectedItem = i;
				}

				if (item.isMandatory) {
					// Any mandatory sub item locks every check box in the group below.
					mandatorySelection = true;
				}

				itemsOutOfStock.add(i, item.isOutOfStock);
			}
		}

		itemOptionRadioGroup.setVisibility(View.VISIBLE);

		for (int i = 0; i < itemTitles.size(); i++) {
			LinearLayout rootLayout;

			if (isTileViewEnabled) {
				rootLayout = (LinearLayout) inflater.inflate(R.layout.customize_order_item_single_selection_tile_view, null);
			} else {
				rootLayout = (LinearLayout) inflater.inflate(R.layout.customize_order_item_single_selection_list_view, null);
			}

			// Click handlers find rows again through these index tags, so the tags must match
			// child positions 0 to n-1.
			rootLayout.setTag(i);

			CheckBox checkBox = rootLayout.findViewById(R.id.select_item_check_box);
			View checkBoxWrapper = rootLayout.findViewById(R.id.select_item_check_box_wrapper);
			checkBoxWrapper.setTag(i);
			Button customizeButton = rootLayout.findViewById(R.id.btn_customize);
			customizeButton.setTag(i);

			View itemSelectView = rootLayout.findViewById(R.id.item_select_view);

			CommonUtils.setTextViewStyle(context, customizeButton, TextViewUtils.TextViewTypes.BUTTON_OPTION_CUSTOMIZE);
			TextView itemTextView = rootLayout.findViewById(R.id.select_item_text_view);
			itemTextView.setText(itemTitles.get(i));
			CommonUtils.setTextViewStyle(context, itemTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_TITLE);
			if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isItemCustomizeOptionsItemsUpperCase()) {
				itemTextView.setAllCaps(true);
			}
			setOutOfStockUi(rootLayout, itemsOutOfStock.get(i));

			TextView itemPriceTextView = rootLayout.findViewById(R.id.select_item_price_text_view);
			itemPriceTextView.setText(itemPrices.get(i));
			CommonUtils.setTextViewStyle(context, itemPriceTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_TITLE);

			LinearLayout loadingLayout = rootLayout.findViewById(R.id.customize_order_loading_layout);
			ImageView itemImageView = rootLayout.findViewById(R.id.select_item_image_view);
			FrameLayout imageFrameLayout = rootLayout.findViewById(R.id.image_frame);

			itemImageView.setClipToOutline(true);
			if (itemSmallImageUrls.get(i) != null && !itemSmallImageUrls.get(i).isEmpty()) {

				Glide.with(context)
						.load(CommonUtils.generateImageUri(itemSmallImageUrls.get(i)))
						.error(R.drawable.default_image)
						.listener(new RequestListener<Drawable>() {
							@Override
							public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
								loadingLayout.setVisibility(View.GONE);

								if (isTileViewEnabled) {
									itemImageView.setImageResource(R.drawable.default_image);
									imageFrameLayout.setVisibility(View.VISIBLE);
								} else {
									imageFrameLayout.setVisibility(View.GONE);
								}

								return false;
							}

							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								loadingLayout.setVisibility(View.GONE);

								imageFrameLayout.setVisibility(View.VISIBLE);
								return false;
							}
						}).into(itemImageView);
			} else {
				loadingLayout.setVisibility(View.GONE);

				if (isTileViewEnabled) {
					itemImageView.setImageResource(R.drawable.default_image);
					imageFrameLayout.setVisibility(View.VISIBLE);
				} else {
					imageFrameLayout.setVisibility(View.GONE);
				}
			}

			// Pre-selection goes through optionItemSelect with expandNode false and a non-user
			// flag. This also attaches the chosen option's child nodes and notifies the listener.
			if (i == previouslySelectedItem) {
				checkBox.setChecked(true);
				optionItemSelect(customizeOrderItem, itemTitles.get(previouslySelectedItem),
						previouslySelectedItem, false, false, false);
				showHideCustomizeButton(previouslySelectedItem, customizeButton, true);
			}

			if (mandatorySelection) {
				checkBox.setEnabled(false);
			}

			if (isTileViewEnabled) {
				itemSelectView.setOnClickListener(v -> {
					checkBoxWrapper.performClick();
				});
			}
			checkBoxWrapper.setOnClickListener(view -> {
				// Reads the row index from the tag, then updates every row: the tapped row toggles
				// and all other rows are cleared. An already checked row is cleared only when the
				// group is optional (min 0, max 1); a required group keeps it checked.
				int currentlySelectedIndex = Integer.parseInt(view.getTag().toString());
				LinearLayout itemOptionRadioGroup = (LinearLayout) view.getParent().getParent().getParent();  //as linear layout is 3 parents above
				if (isTileViewEnabled) {
					// In tile mode the container sits two more levels up, five parents above the
					// wrapper.
					itemOptionRadioGroup = (LinearLayout) itemOptionRadioGroup.getParent().getParent(); //tile view.
				}
				for (int i1 = 0; i1 < itemOptionRadioGroup.getChildCount(); i1++) {
					// findViewWithTag compares with equals, so the Integer tags set above match
					// i1.
					LinearLayout item = (LinearLayout) itemOptionRadioGroup.findViewWithTag(i1);
					CheckBox checkBox1 = item.findViewById(R.id.select_item_check_box);

					Button customizeButton1 = item.findViewById(R.id.btn_customize);
					if (i1 == currentlySelectedIndex) {
						if (checkBox1.isChecked()) {
							if (customizeOrderItem.minItemSelections == 0 && customizeOrderItem.maxItemSelections == 1) {
								checkBox1.setChecked(false);
								optionItemSelect(customizeOrderItem, itemTitles.get(currentlySelectedIndex), currentlySelectedIndex,
										true, true, true);
								showHideCustomizeButton(currentlySelectedIndex, customizeButton1, false);
							}
						} else {
							// optionItemSelect runs before the box is checked, so the child nodes
							// are swapped and the listener is told first.
							optionItemSelect(customizeOrderItem, itemTitles.get(currentlySelectedIndex),
									currentlySelectedIndex, true, true, false);
							checkBox1.setChecked(true);

							showHideCustomizeButton(currentlySelectedIndex, customizeButton1, true);
						}
					} else {
						checkBox1.setChecked(false);
						showHideCustomizeButton(i1, customizeButton1, false);
					}
				}

				// Refreshes the parent's header when there is one, otherwise this node's own
				// header.
				if (mNode.getParent().getmHeaderTextView() != null) {
					setItemHeaderWthSelectedOptionCount(mNode.getParent().getmHeaderTextView(), (CustomizeOrderItem) mNode.getParent().getValue());
				} else {
					setItemHeaderWthSelectedOptionCount(mNode.getmHeaderTextView(), (CustomizeOrderItem) mNode.getValue());
				}

			});

			customizeButton.setOnClickListener(view -> {
				if (optionItemSelectedListener != null) {
					int currentlySelectedIndex = Integer.parseInt(view.getTag().toString());
					// Each row's button opens nested options for its own sub item, found by the
					// tag index.
					optionItemSelectedListener.openNestedOptions(customizeOrderItem.customizeOrderSubItems.get(currentlySelectedIndex));
				}
			});

			// Added at position i, so each child's position equals its tag.
			itemOptionRadioGroup.addView(rootLayout, i);
		}

	}

	/**
	 * Out-of-stock rows have every nested view disabled and are dimmed to half opacity, with the
	 * label brought to the front. The layout must contain the out-of-stock label.
	 */
	private void setOutOfStockUi(View rootLayout, boolean isOutOfStock) {
		TextView optionOutOfStockTextView = rootLayout.findViewById(R.id.tv_option_out_of_stock_text);

		if (isOutOfStock) {
			disableAllViews((ViewGroup) rootLayout);
			rootLayout.setAlpha(0.5f);
			CommonUtils.setTextViewStyle(context, optionOutOfStockTextView, TextViewUtils.TextViewTypes.LABELS);
			optionOutOfStockTextView.setVisibility(View.VISIBLE);
			optionOutOfStockTextView.bringToFront();
		} else {
			optionOutOfStockTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Recursively disables every descendant, but not the layout itself.
	 */
	private void disableAllViews(ViewGroup layout) {
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			View mView = layout.getChildAt(i);
			mView.setEnabled(false);
			if (mView instanceof ViewGroup) {
				disableAllViews((ViewGroup) mView);
			}
		}
	}

	/**
	 * The button appears only in tile mode, and only when the relevant item has filtered sub
	 * items: the holder's item for SELECTION_TYPE_MULTI, otherwise the sub item at that index.
	 * Hiding happens in every mode.
	 */
	private void showHideCustomizeButton(int selectionType, Button customizeButton, boolean isItemSelected) {
		if (isItemSelected) {
			if (isTileViewEnabled) {
				if (selectionType == CustomizeOrderItem.SELECTION_TYPE_MULTI) {
					if ((customizeOrderItem.customizeOrderSubItemsFiltered != null) &&
							(!customizeOrderItem.customizeOrderSubItemsFiltered.isEmpty())) {
						customizeButton.setVisibility(View.VISIBLE);
					}
				} else {
					if ((customizeOrderItem.customizeOrderSubItems.get(selectionType).customizeOrderSubItemsFiltered != null) &&
							(!customizeOrderItem.customizeOrderSubItems.get(selectionType).customizeOrderSubItemsFiltered.isEmpty())) {
						customizeButton.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			customizeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Called on expand and collapse, with active true when opening. Items with sub items are
	 * marked selected on open. Non-root groups check their row box as a non-user change on both
	 * open and close, and open max-1 groups select the first sub item when none is chosen. Other
	 * rows mirror active into their check box.
	 */
	@Override
	public void toggle(boolean active) {
		if (indicatorImageView != null) {
			indicatorImageView.setImageResource(active ? R.drawable.ic_indicator_minus : R.drawable.ic_indicator_plus);
		}

		if (customizeOrderItem.customizeOrderSubItems != null) {

			if (customizeOrderItem.customizeOrderSubItems.size() > 0) {
				if (active) {
					customizeOrderItem.itemSelected = true;

				}

				if (customizeOrderItem.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
					// The root returns here, after its selected flag has been set.
					if (mNode.isRoot()) {
						return;
					}

					if (groupExpansionIndicator != null) {
						if (itemSelectCheckBox != null) {
							isCheckBoxItemSelectedByUser = false;
							itemSelectCheckBox.setChecked(true);
						}

						if (active) {
							groupExpansionIndicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_minus));

							if (customizeOrderItem.maxItemSelections == 1 && customizeOrderItem.customizeOrderSubItems != null &&
									customizeOrderItem.customizeOrderSubItems.size() > 0) {
								boolean isSelected = false;

								for (CustomizeOrderItem item : customizeOrderItem.customizeOrderSubItems) {
									if (item.itemSelected) {
										isSelected = true;
									}
								}

								// Opening a max-1 group with no choice therefore selects the first
								// sub item.
								if (!isSelected) {
									customizeOrderItem.customizeOrderSubItems.get(0).itemSelected = true;
								}
							}
						} else {
							groupExpansionIndicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_plus));
						}
					}


				} else if (itemSelectCheckBox != null) {
					if (active && !itemSelectCheckBox.isChecked()) {
						isCheckBoxItemSelectedByUser = false;
						itemSelectCheckBox.setChecked(true);
					} else if (!active && itemSelectCheckBox.isChecked()) {
						itemSelectCheckBox.setChecked(false);
					}
				}
			}
		}
	}

	/**
	 * Syncs the check box with the item's flag. A selected item is marked non-user first, so the
	 * resulting onCheckedChanged does not report a tap. A visible box is hidden for one second and
	 * then shown again.
	 */
	@Override
	public void toggleSelectionMode(boolean editModeEnabled) {
		super.toggleSelectionMode(editModeEnabled);
		if (itemSelectCheckBox != null) {

			if (customizeOrderItem.itemSelected) {
				isCheckBoxItemSelectedByUser = false;
			}
			itemSelectCheckBox.setChecked(customizeOrderItem.itemSelected);

			if (itemSelectCheckBox.getVisibility() == View.VISIBLE) {
				itemSelectCheckBox.setVisibility(View.INVISIBLE);
				new Handler().postDelayed(() -> itemSelectCheckBox.setVisibility(View.VISIBLE), 1000);
			}
		}
	}

	@Override
	public void toggleChildElement(TreeNode node, boolean active) {
		super.toggleChildElement(node, active);

		if (customizeOrderItem.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
			// Applies only to groups with a minimum of at least 1 and a max set. Example: with max
			// 2, activating a third child shows the formatted warning and collapses that child's
			// node, but does not undo the selection.
			if (customizeOrderItem.minItemSelections >= 1 && customizeOrderItem.maxItemSelections >= 1 && active) {
				if (getSelectedChildCount(mNode) > customizeOrderItem.maxItemSelections) {
					String messageFormat = context.getResources().getString(R.string.error_message_max_item_selection_exceeded);
					String message = String.format(messageFormat, "" + customizeOrderItem.maxItemSelections, customizeOrderItem.displayInfo.get(0).getTitle());
					Log.d("CustomizeOrderItemHolder", message);
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

					if ((node != null) && (node.isExpanded())) {
						getTreeView().collapseNode(node);
					}
				}
			}
		}

	}

	/**
	 * Counts selected children, weighting quantity items by their picked count. Example: a plain
	 * selected item adds 1 and one with maxQuantity 5 and a count of 3 adds 3, for a total of 4.
	 * Every child value must be a CustomizeOrderItem.
	 */
	private int getSelectedChildCount(TreeNode node) {
		int selectedItemCount = 0;

		for (TreeNode currentNode : node.getChildren()) {
			CustomizeOrderItem item = (CustomizeOrderItem) currentNode.getValue();
			if (item.itemSelected) {
				if (item.maxQuantity != null && item.maxQuantity != 1) {
					selectedItemCount += item.selectedItemCount;
				} else {
					selectedItemCount++;
				}
			}
		}

		return selectedItemCount;
	}

	/**
	 * Counts selected sub items one each, ignoring quantities. The sub item list must be non-null.
	 */
	private int getSelectedChildCount(CustomizeOrderItem item) {
		int selectedItemCount = 0;

		for (CustomizeOrderItem currentItem : item.customizeOrderSubItems) {
			if (currentItem.itemSelected) {
				selectedItemCount++;
			}
		}

		return selectedItemCount;
	}

	/**
	 * Turns items into tree nodes, each with a new holder that shares this holder's settings.
	 * Items with sub items become GROUP nodes; items without become ITEM nodes.
	 */
	private List<TreeNode> getItemChildNodes(List<CustomizeOrderItem> itemChildList) {
		List<TreeNode> tempAlreadyAddedChildNodes = new ArrayList<>();

		for (CustomizeOrderItem innerChildItem : itemChildList) {
			TreeNode innerChildNode;
			if (innerChildItem.customizeOrderSubItems != null && innerChildItem.customizeOrderSubItems.size() > 0) {
				// The view type is written onto the shared item, so every holder that later reads
				// it sees the new value.
				innerChildItem.treeViewType = CustomizeTreeViewType.VIEW_TYPE_GROUP;
				innerChildNode = new TreeNode(innerChildItem).setViewHolder(
						new CustomizeOrderItemHolder(context, maxItemSelections, optionItemSelectedListener,
								isDialogMode, isAutoExpandDisabled, isTileViewEnabled));
				// Since && binds tighter than ||, this is true unless min is 0 or 1 and max is 1.
				// Single-selection groups keep their sub items out of the tree, so
				// initializeSingleSelectionView can draw them inline.
				if (innerChildItem.minItemSelections != 0 && innerChildItem.minItemSelections != 1 ||
						innerChildItem.maxItemSelections != 1) {
					// multi selection groups get their sub items as child nodes
					List<TreeNode> items = getItemChildNodes(innerChildItem.customizeOrderSubItems);
					innerChildNode.setEnableChildSelection(true);
					innerChildNode.addChildren(items);
				}
			} else {
				innerChildItem.treeViewType = CustomizeTreeViewType.VIEW_TYPE_ITEM;
				innerChildNode = new TreeNode(innerChildItem).setViewHolder(new CustomizeOrderItemHolder(context,
						maxItemSelections, optionItemSelectedListener, isDialogMode, isAutoExpandDisabled, isTileViewEnabled));
			}
			tempAlreadyAddedChildNodes.add(innerChildNode);
		}

		return tempAlreadyAddedChildNodes;
	}

	/**
	 * Central handler for the row check box, run for taps and for every setChecked from code.
	 * Checking either opens the quantity picker, once the parent limit passes, or marks the item
	 * selected, expands it when needed and rejects it with a toast when the parent's max is
	 * exceeded. Unchecking hides the customize button, keeps mandatory items checked, resets the
	 * picker and collapses the node.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {

			// Only items with both quantities set and a max other than 1 use the picker;
			// everything else falls through to plain selection.
			if (customizeOrderItem.maxQuantity != null && customizeOrderItem.minQuantity != null
					&& customizeOrderItem.maxQuantity != 1 && customizeOrderItem.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_ITEM) {

				if (isValidQuantitySelection()) {
					itemSelectCheckBox.setVisibility(View.GONE);
					optionsQuantityLayout.setVisibility(View.VISIBLE);

					if (isTileViewEnabled) {
						imageFrameLayout.setBackgroundColor(context.getResources().getColor(R.color.option_image_background_color));
						itemImageView.setAlpha(0.3f);
					}

					// A maxQuantity of 0 means no limit, so the picker is capped at 999, the value
					// its listener answers with a toast.
					if (customizeOrderItem.maxQuantity == 0) {
						optionsQuantityPicker.setMaxValue(999);
					} else {
						optionsQuantityPicker.setMaxValue(customizeOrderItem.maxQuantity);
					}

					// A fresh selection starts at minQuantity, or at 1 when that is 0 or less; an
					// existing count is restored. Example: with minQuantity 2 and a count of 0,
					// the picker shows 2.
					if (customizeOrderItem.selectedItemCount == 0) {
						if (customizeOrderItem.minQuantity > 0) {
							optionsQuantityPicker.setValue(customizeOrderItem.minQuantity);
						} else {
							optionsQuantityPicker.setValue(1);
						}
					} else if (customizeOrderItem.selectedItemCount > 0) {
						optionsQuantityPicker.setValue(customizeOrderItem.selectedItemCount);
					}

				} else {
					// Unchecking here re-enters this method with isChecked false, which clears the
					// selection and notifies the listener, so this pass stops here.
					itemSelectCheckBox.setChecked(false);
					return;
				}
			}

			// Optional items show the customize button, which in tile mode needs filtered sub
			// items.
			if (customizeOrderItem.minItemSelections == 0) {
				showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, true);
			}
			customizeOrderItem.itemSelected = true;

			if (!mNode.isExpanded()) {
				if (isItemSelected()) {
					getTreeView().expandNode(mNode);
					groupExpansionIndicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_minus));
				}
			}

			if (customizeOrderItem.customizeOrderSubItems != null && customizeOrderItem.customizeOrderSubItems.size() == 1) {
				if (customizeOrderItem.customizeOrderSubItems.get(0).itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
					getTreeView().expandNode(mNode);
				}
			}


			if (mNode.getParent().getValue() != null) {
				Log.d("Selected child count : ", getSelectedChildCount(mNode.getParent()) + " max limit : " +
						((CustomizeOrderItem) mNode.getParent().getValue()).maxItemSelections);
				// Only plain items under a group are checked against the group's max, counted with
				// quantities, and max 0 means unlimited. Example: with max 2 and three children
				// selected, a toast appears.
				if (((CustomizeOrderItem) mNode.getValue()).itemType != CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
					if (((CustomizeOrderItem) mNode.getParent().getValue()).itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
						if (getSelectedChildCount(mNode.getParent()) > ((CustomizeOrderItem) mNode.getParent().getValue()).maxItemSelections
								&& ((CustomizeOrderItem) mNode.getParent().getValue()).maxItemSelections > 0) {

							Toast.makeText(context, "You can only select " +
											((CustomizeOrderItem) mNode.getParent().getValue()).maxItemSelections + " item(s) in " +
											((CustomizeOrderItem) mNode.getParent().getValue()).displayInfo.get(0).getTitle() +
											". Please update your selection.",
									Toast.LENGTH_SHORT).show();
							// The box is unchecked only when the item has siblings; a sole child
							// stays checked even past the limit. The return skips this pass's
							// notification, but the unchecking re-enters this method, which then
							// notifies.
							if (mNode.getParent().getChildren().size() > 1) {
								customizeOrderItem.itemSelected = false;
								buttonView.setChecked(false);
							}
							return;
						}
					}
				}
			}

		} else {
			if (customizeOrderItem.minItemSelections == 0) {
				showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, false);
			}
			// A mandatory item is re-checked at once, and that nested call runs the checked branch
			// with the non-user flag.
			if (customizeOrderItem.isMandatory) {
				customizeOrderItem.itemSelected = true;
				isCheckBoxItemSelectedByUser = false;
				itemSelectCheckBox.setChecked(true);
			} else {
				customizeOrderItem.itemSelected = false;

				if (customizeOrderItem.minQuantity != null) {
					optionsQuantityPicker.setValue(0);
				}
			}

			// Collapsing also drops the nested options from view and resets the indicator to the
			// plus icon.
			if (mNode.isExpanded()) {
				getTreeView().collapseNode(mNode);
				groupExpansionIndicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_plus));
			}
		}

		//notify the listener of the current selection state
		checkForOptionItemSelectedOrDeselectedLogic();
		setItemHeaderWthSelectedOptionCount(mNode.getParent().getmHeaderTextView(), (CustomizeOrderItem) mNode.getParent().getValue());
		isCheckBoxItemSelectedByUser = true;
	}

	/**
	 * Reports the holder's item with SELECTION_TYPE_MULTI. The listener must not be null here,
	 * unlike the null-checked call in optionItemSelect.
	 */
	private void checkForOptionItemSelectedOrDeselectedLogic() {
		optionItemSelectedListener.onOptionItemSelected(customizeOrderItem, CustomizeOrderItem.SELECTION_TYPE_MULTI, isCheckBoxItemSelectedByUser);
	}

	/**
	 * Returns true when any sub item is selected or is itself a group, so rows containing nested
	 * groups always expand when checked. Returns false when the item is null or has no sub items.
	 */
	private boolean isItemSelected() {

		if (customizeOrderItem != null) {
			if (customizeOrderItem.customizeOrderSubItems != null && !customizeOrderItem.customizeOrderSubItems.isEmpty()) {
				for (CustomizeOrderItem item : customizeOrderItem.customizeOrderSubItems) {
					if (item.itemSelected || item.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
						return true;
					}
				}
			}
		}

		return false;
	}

}
