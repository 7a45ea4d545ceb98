/*
 * Stand-in for the PDM platform's date chooser dialog (the platform is not available here).
 */
package dyna.uic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * A modal month calendar. Clicking a day (or "Today") picks that date and closes the dialog;
 * Cancel, Escape or closing the window gives null. The arrows move by a month, the double arrows
 * by a year.
 */
public class DynaDateChooser extends JDialog {
	private Calendar shown = Calendar.getInstance();
	private Calendar marked = null;
	private Date result = null;

	private JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
	private JPanel dayPanel = new JPanel(new GridLayout(7, 7, 1, 1));

	public DynaDateChooser(Frame owner) {
		super(owner, "Date", true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JPanel navigation = new JPanel(new BorderLayout());
		JPanel back = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		back.add(makeMoveButton("<<", Calendar.YEAR, -1));
		back.add(makeMoveButton("<", Calendar.MONTH, -1));
		JPanel forward = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		forward.add(makeMoveButton(">", Calendar.MONTH, 1));
		forward.add(makeMoveButton(">>", Calendar.YEAR, 1));
		navigation.add(back, BorderLayout.WEST);
		navigation.add(monthLabel, BorderLayout.CENTER);
		navigation.add(forward, BorderLayout.EAST);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton today = new JButton("Today");
		today.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pick(Calendar.getInstance());
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				dispose();
			}
		});
		buttons.add(today);
		buttons.add(cancel);

		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		getRootPane().getActionMap().put("cancel", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				dispose();
			}
		});

		getContentPane().setLayout(new BorderLayout(0, 4));
		getContentPane().add(navigation, BorderLayout.NORTH);
		getContentPane().add(dayPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Shows the month of initial (today when null) next to the invoker and waits; returns the picked
	 * date at midnight, or null when cancelled.
	 */
	public Date showDialog(Component invoker, Date initial) {
		result = null;
		shown = Calendar.getInstance();
		if (initial != null) {
			shown.setTime(initial);
			marked = (Calendar) shown.clone();
		} else {
			marked = null;
		}
		fillDays();
		pack();
		setResizable(false);
		setLocationRelativeTo(invoker);
		setVisible(true);
		return result;
	}

	private JButton makeMoveButton(String text, final int field, final int amount) {
		JButton button = new JButton(text);
		button.setMargin(new Insets(1, 4, 1, 4));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				shown.add(field, amount);
				fillDays();
			}
		});
		return button;
	}

	private void fillDays() {
		dayPanel.removeAll();
		monthLabel.setText(new SimpleDateFormat("yyyy-MM").format(shown.getTime()));

		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		int firstDay = shown.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			int day = (firstDay - 1 + i) % 7 + 1;
			JLabel label = new JLabel(weekdays[day], SwingConstants.CENTER);
			if (day == Calendar.SUNDAY) {
				label.setForeground(Color.red);
			}
			dayPanel.add(label);
		}

		Calendar first = (Calendar) shown.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int blanks = (first.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar now = Calendar.getInstance();
		for (int i = 0; i < 42; i++) {
			int dayOfMonth = i - blanks + 1;
			if (dayOfMonth < 1 || dayOfMonth > days) {
				dayPanel.add(new JLabel());
				continue;
			}
			final Calendar date = (Calendar) first.clone();
			date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			JButton button = new JButton(String.valueOf(dayOfMonth));
			button.setMargin(new Insets(1, 1, 1, 1));
			if (sameDay(date, marked)) {
				button.setForeground(Color.blue);
			} else if (sameDay(date, now)) {
				button.setForeground(new Color(0, 128, 0));
			}
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					pick(date);
				}
			});
			dayPanel.add(button);
		}
		dayPanel.revalidate();
		dayPanel.repaint();
	}

	private void pick(Calendar date) {
		Calendar day = (Calendar) date.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		result = day.getTime();
		dispose();
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
