/*
 * Shows a weekday picker dialog whose seven check boxes keep two records in step: a 7-bit mask,
 * with bit 0 for Monday through bit 6 for Sunday, and a list of localized day names in the order
 * they were checked. checkDay presets boxes from a mask. The confirm button dismisses the dialog
 * and hands the mask and a summary string to the ChoiseWeekInter listener.
 */
package at.smarthome.zigbee.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.ChoiseWeekInter;

import java.util.ArrayList;
import java.util.List;

public class ZigbeeWeekRepeatDialogChoise extends Dialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
	{
		private CheckBox		cb1, cb2, cb3, cb4, cb5, cb6, cb7;
		private ChoiseWeekInter	lis;
		/**
		 * Bit i is set while check box i + 1 is checked; only the low seven bits are used.
		 */
		private int				result	= 0x0;
		/**
		 * Localized names of checked days in check order, not week order; its size picks the
		 * summary form.
		 */
		private List<String> list = new ArrayList<>();
		private Context context;

		public void checkDay(int check)
			{
				// Each set bit among the low seven checks its box, e.g. 5 (binary 101) checks
				// Monday and Wednesday; a box that changes state goes through onCheckedChanged,
				// which updates result and list. A clear bit never unchecks a box.
				for (int i = 0; i < 7; i++)
					{
						if (((check >> i) & 1) == 1)
							{
								switch (i)
									{
										case 0:
											cb1.setChecked(true);
											break;
										case 1:
											cb2.setChecked(true);
											break;
										case 2:
											cb3.setChecked(true);
											break;
										case 3:
											cb4.setChecked(true);
											break;
										case 4:
											cb5.setChecked(true);
											break;
										case 5:
											cb6.setChecked(true);
											break;
										case 6:
											cb7.setChecked(true);
											break;

										default:
											break;
									}
							}
					}
			}

		private void initView(Context mContext)
			{
				View view = LayoutInflater.from(mContext).inflate(R.layout.choise_week_dialog, null, false);
				/** 分辨率自适应 */
				AutoUtils.autoSize(view);
				
				cb1 = (CheckBox) view.findViewById(R.id.cb_xingqiyi);
				cb2 = (CheckBox) view.findViewById(R.id.cb_xingqier);
				cb3 = (CheckBox) view.findViewById(R.id.cb_xingqisan);
				cb4 = (CheckBox) view.findViewById(R.id.cb_xingqisi);
				cb5 = (CheckBox) view.findViewById(R.id.cb_xingqiwu);
				cb6 = (CheckBox) view.findViewById(R.id.cb_xingqiliu);
				cb7 = (CheckBox) view.findViewById(R.id.cb_xingqiqi);

				cb1.setOnCheckedChangeListener(this);
				cb2.setOnCheckedChangeListener(this);
				cb3.setOnCheckedChangeListener(this);
				cb4.setOnCheckedChangeListener(this);
				cb5.setOnCheckedChangeListener(this);
				cb6.setOnCheckedChangeListener(this);
				cb7.setOnCheckedChangeListener(this);

				view.findViewById(R.id.bt_bind).setOnClickListener(this);

				setContentView(view);
			}

		public ZigbeeWeekRepeatDialogChoise(Context mContext)
			{
				// onCheckedChanged reads context, which is assigned only after initView returns.
				super(mContext, R.style.wifiDialog);
				initView(mContext);
				context = mContext;
			}

		public void setChoiseWeekInter(ChoiseWeekInter inter)
			{
				lis = inter;
			}

		@Override
		public void onCheckedChanged(CompoundButton cb, boolean isChecked)
			{
				int index = 0;
				if (cb == cb1)
					{
						index = 0;
						if(isChecked) {
							list.add(context.getString(R.string.monday));
						} else {
							list.remove(context.getString(R.string.monday));
						}
					}
				else if (cb == cb2)
					{
						index = 1;
						if(isChecked) {
							list.add(context.getString(R.string.tuesday));
						} else {
							list.remove(context.getString(R.string.tuesday));
						}
					}
				else if (cb == cb3)
					{
						index = 2;
						if(isChecked) {
							list.add(context.getString(R.string.wednesday));
						} else {
							list.remove(context.getString(R.string.wednesday));
						}
					}
				else if (cb == cb4)
					{
						index = 3;
						if(isChecked) {
							list.add(context.getString(R.string.thursday));
						} else {
							list.remove(context.getString(R.string.thursday));
						}
					}
				else if (cb == cb5)
					{
						index = 4;
						if(isChecked) {
							list.add(context.getString(R.string.friday));
						} else {
							list.remove(context.getString(R.string.friday));
						}
					}
				else if (cb == cb6)
					{
						index = 5;
						if(isChecked) {
							list.add(context.getString(R.string.saturday));
						} else {
							list.remove(context.getString(R.string.saturday));
						}
					}
				else if (cb == cb7)
					{
						index = 6;
						if(isChecked) {
							list.add(context.getString(R.string.sunday));
						} else {
							list.remove(context.getString(R.string.sunday));
						}
					}

				// This is the bit for the toggled day, e.g. 8 for Thursday at index 3.
				int result2 = (int) Math.pow(2, index);
				if (isChecked)
					{
						result |= result2;
					} else
					{
						// Subtracting the bit from 0x7f builds a mask that clears it, e.g. result
						// 5 with Wednesday (4) unchecked becomes 5 & 0x7b = 1.
						result &= (0x7f - result2);
					}
			}

		@Override
		public void onClick(View v)
			{
				int id = v.getId();
				if (id == R.id.bt_bind)
					{
						// The dialog is dismissed even with no listener; the summary is built only
						// when a listener is registered.
						dismiss();
						if (lis != null)
							{
								StringBuilder sb = new StringBuilder();
								// Seven days give the everyday text and zero give the none text.
								// Otherwise the names are joined in check order, each followed by
								// a space, so checking Friday then Monday lists Friday first and
								// leaves a trailing space.
								if(list.size() == 7) {
									sb.append(context.getString(R.string.everyday));
								} else if(list.size() == 0) {
									sb.append(context.getString(R.string.none));
								} else {
									for(String s : list) {
										sb.append(s).append(" ");
									}
								}
								
								lis.result(result, sb.toString());
							}
					}
			}

	}
