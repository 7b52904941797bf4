package com.im.geepeeyes;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.im.geepeeyes.model.Scheduler;
import com.im.geepeeyes.sqlite.ConfigureSqliteHandler;

import java.util.Calendar;

/**
 * The schedule this user sets for a person he tracks: the read-only screen with events added to
 * edit and save it.
 */
public class ConfigureScreen extends ConfigureScreenWithoutEvents {

    String[] days;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View.OnClickListener pickTime = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Calendar calendar = Calendar.getInstance();
                new TimePickerDialog(ConfigureScreen.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        ((TextView) v).setText(getTime(hourOfDay, minute));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
            }
        };
        from.setOnClickListener(pickTime);
        to.setOnClickListener(pickTime);

        days = new String[]{scheduler.getSun(), scheduler.getMon(), scheduler.getTue(), scheduler.getWed(),
                scheduler.getThu(), scheduler.getFri(), scheduler.getSat()};
        TextView[] dayViews = {sun, mon, tue, wed, thu, fri, sat};
        for (int i = 0; i < dayViews.length; i++) {
            final int day = i;
            dayViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    days[day] = days[day].equals("1") ? "0" : "1";
                    v.setBackgroundResource(days[day].equals("1") ? R.drawable.textcircle_pink : R.drawable.textcircle_gray);
                }
            });
        }

        seekBar1.setEnabled(true);
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                frequency.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // That person's stored schedule instead of this device's
    @Override
    protected Scheduler loadSchedule(ConfigureSqliteHandler sqliteHandler) {
        return sqliteHandler.getConfiguration(childId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.configure_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            scheduler = new Scheduler(scheduler.getPid(), scheduler.getCid(), from.getText().toString(), to.getText().toString(),
                    frequency.getText().toString(), days[0], days[1], days[2], days[3], days[4], days[5], days[6], "tracking");
            configureSchedule();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
