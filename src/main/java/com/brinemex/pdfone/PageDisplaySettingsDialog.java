/*
 * A modal Swing dialog for editing a PdfViewerPageDisplaySettings object: resolution, page layout
 * and view, a custom column count, the four gaps between pages, and several display flags. The
 * constructor builds every widget and panel once. showDialog copies the current settings into the
 * widgets through loadSettings and then blocks while the dialog is visible. On OK, actionPerformed
 * parses and range-checks the text fields into int fields, and saveSettings writes everything back
 * to the same settings object. Each combo box index is paired with a fixed numeric code, and
 * loadSettings and saveSettings must keep the same pairs.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.decoder.arithmetic.ArithmeticIntegerDecoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * The dialog is its own listener for the OK and Cancel buttons, so actionPerformed tells them
 * apart by event source.
 */
class PageDisplaySettingsDialog extends JDialog implements ActionListener
{

	private static final long serialVersionUID = 1L;
	/**
	 * The three combos hold fixed item lists whose positions stand for numeric codes; an index
	 * means nothing without the switch tables in loadSettings and saveSettings.
	 */
	JComboBox dpiCombo;
	JComboBox layoutCombo;
	JComboBox viewCombo;
	JTextField columnsField;
	JTextField gapTopField;
	JTextField gapLeftField;
	JTextField gapBottomField;
	JTextField gapRightField;
	JCheckBox gapsCheck;
	JCheckBox pageBordersCheck;
	JCheckBox coverPageCheck;
	JCheckBox initAsPerDocCheck;
	JButton okButton;
	JButton cancelButton;

	/**
	 * The settings object is edited in place: saveSettings calls its setters directly, with no
	 * copy and no undo when the dialog closes.
	 */
	PdfViewerPageDisplaySettings settings;
	/**
	 * These hold the values parsed on OK; saveSettings reads them, not the text fields, so they
	 * must be set by actionPerformed before it runs.
	 */
	int columnCount;
	int gapTop, gapLeft, gapBottom, gapRight;

	/**
	 * Builds the whole UI once; the values shown are loaded later by showDialog, so a dialog can
	 * be reused for repeated showings.
	 */
	public PageDisplaySettingsDialog(PdfViewerPageDisplaySettings pds)
	{
		settings = pds;

		Container cp = getContentPane();  
		cp.setLayout(new BorderLayout());
		JPanel mainPanel = createMainPanel();
		// The main panel goes into the BorderLayout region named by the returned constraint
		// string.
		cp.add(mainPanel, ArithmeticIntegerDecoder.M("") );
		
		// Escape closes the dialog
		KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// Escape is bound in two steps: the input map maps the keystroke to a key, and the action
		// map must hold the close action under an equal key, or pressing Escape does nothing.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escKey, PdfSearchItem.M(""));   
		getRootPane().getActionMap().put(ArithmeticIntegerDecoder.M(""), new PageDisplaySettingsCloseAction(this));
		
		// pack must run first because the centering below uses the packed width and height; for
		// example, a 1920-pixel-wide screen and a 600-pixel dialog give x = (1920 - 600) / 2 =
		// 660.
		pack();
		Dimension sc = getToolkit().getScreenSize();
		setLocation((sc.width - getWidth()) / 2, (sc.height - getHeight()) / 2);
		setResizable(false);
		setTitle(PdfSearchItem.M(""));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
	}

	/**
	 * Creates every widget the panel builders lay out; createMainPanel calls it before any of
	 * them, since adding a still-null field to a panel would fail.
	 */
	private void initComponents()
	{
		// Six layout items in a fixed order; item n (0-based) stands for layout code n + 1 in both
		// loadSettings and saveSettings.
		layoutCombo = new JComboBox();
		layoutCombo.addItem(ArithmeticIntegerDecoder.M(""));
		layoutCombo.addItem(PdfSearchItem.M(""));
		layoutCombo.addItem(ArithmeticIntegerDecoder.M(""));
		layoutCombo.addItem(PdfSearchItem.M(""));
		layoutCombo.addItem(ArithmeticIntegerDecoder.M(""));
		layoutCombo.addItem(PdfSearchItem.M(""));
		
		viewCombo = new JComboBox();
		viewCombo.addItem(ArithmeticIntegerDecoder.M(""));
		viewCombo.addItem(PdfSearchItem.M(""));
		viewCombo.addItem(ArithmeticIntegerDecoder.M(""));
		viewCombo.addItem(PdfSearchItem.M(""));
		
		// Three items for 72, 96 and 110 dpi, in that order; adding a choice needs matching cases
		// in both switch tables.
		dpiCombo = new JComboBox();
		dpiCombo.addItem(ArithmeticIntegerDecoder.M(""));
		dpiCombo.addItem(PdfSearchItem.M(""));
		dpiCombo.addItem(ArithmeticIntegerDecoder.M(""));
		
		// Each text field gets its own key listener built with a reference to this dialog; the OK
		// handler still validates the final text, so it does not depend on what the listeners let
		// through.
		columnsField = new JTextField(5);
		columnsField.addKeyListener(new ColumnsKeyFilter(this));
		
		gapTopField = new JTextField(3);
		gapTopField.addKeyListener(new GapTopKeyFilter(this));
		
		gapLeftField = new JTextField(3);
		gapLeftField.addKeyListener(new GapLeftKeyFilter(this));
		
		gapBottomField = new JTextField(3);
		gapBottomField.addKeyListener(new GapBottomKeyFilter(this));
		
		gapRightField = new JTextField(3);
		gapRightField.addKeyListener(new GapRightKeyFilter(this));
		
		gapsCheck = new JCheckBox(PdfSearchItem.M(""));
		pageBordersCheck = new JCheckBox(ArithmeticIntegerDecoder.M(""));
		coverPageCheck = new JCheckBox(PdfSearchItem.M(""));
		initAsPerDocCheck = new JCheckBox(ArithmeticIntegerDecoder.M(""));

		// Alt+O and Alt+C trigger the buttons, which both report to actionPerformed.
		okButton = new JButton(PdfSearchItem.M(""));
		okButton.setMnemonic('O');
		okButton.addActionListener(this);

		cancelButton = new JButton(ArithmeticIntegerDecoder.M(""));
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(this);
	}

	/**
	 * Selects combo entries by mapping each stored code to its index; a code with no case leaves
	 * the combo on whatever it last showed, which on first use is item 0, because a JComboBox
	 * selects the first item it is given.
	 */
	private void loadSettings()
	{
		switch (settings.getDpi())
		{
			case 72: 
				dpiCombo.setSelectedIndex(0);
				break;
			case 96: 
				dpiCombo.setSelectedIndex(1);
				break;
			case 110: 
				dpiCombo.setSelectedIndex(2);
				break;
		}
		switch (settings.getPageLayout())
		{
			case 1: 
				layoutCombo.setSelectedIndex(0);
				break;
			case 2: 
				layoutCombo.setSelectedIndex(1);
				break;
			case 3: 
				layoutCombo.setSelectedIndex(2);
				break;
			case 4: 
				layoutCombo.setSelectedIndex(3);
				break;
			case 5: 
				layoutCombo.setSelectedIndex(4);
				break;
			case 6: 
				layoutCombo.setSelectedIndex(5);
				break;
		}
		switch (settings.getPageView())
		{
			case 1: 
				viewCombo.setSelectedIndex(0);
				break;
			case 2:viewCombo.setSelectedIndex(1);
				break;
			case 3:viewCombo.setSelectedIndex(2);
				break;
			case 4:viewCombo.setSelectedIndex(3);
				break;
		}

		// The four gaps are read from a single Insets value; top, left, bottom and right each go
		// to their own field.
		columnsField.setText(String.valueOf(settings.getPageColumnsCustomCount()));
		
		gapTopField.setText(String.valueOf(settings.getGapsBetweenPages().top));
		gapLeftField.setText(String.valueOf(settings.getGapsBetweenPages().left));
		gapBottomField.setText(String.valueOf(settings.getGapsBetweenPages().bottom));
		gapRightField.setText(String.valueOf(settings.getGapsBetweenPages().right));
		
		initAsPerDocCheck.setSelected(settings.isPageLayoutInitAsPerDoc());
		gapsCheck.setSelected(settings.isShowGapsBetweenPages());
		pageBordersCheck.setSelected(settings.isShowPageBordersWhenNoPageGaps());
		coverPageCheck.setSelected(settings.isShowCoverPageDuringSideBySide());
	}

	/**
	 * Reverses the loadSettings mapping (for example, dpi index 1 becomes setDpi(96) and layout
	 * index 3 becomes setPageLayout(4)), then stores the numbers parsed earlier by
	 * actionPerformed.
	 */
	private void saveSettings() throws PdfException
	{
		switch (dpiCombo.getSelectedIndex())
		{
			case 0: 
				settings.setDpi(72);
				break;
			case 1: 
				settings.setDpi(96);
				break;
			case 2: 
				settings.setDpi(110);
				break;
		}

		switch (layoutCombo.getSelectedIndex())
		{
			case 0: 
				settings.setPageLayout(1);
				break;
			case 1: 
				settings.setPageLayout(2);
				break;
			case 2: 
				settings.setPageLayout(3);
				break;
			case 3: 
				settings.setPageLayout(4);
				break;
			case 4: 
				settings.setPageLayout(5);
				break;
			case 5: 
				settings.setPageLayout(6);
				break;
		}
		
		switch (viewCombo.getSelectedIndex())
		{
			case 0: 
				settings.setPageView(1);
				break;
			case 1:
				settings.setPageView(2);
				break;
			case 2:
				settings.setPageView(3);
				break;
			case 3: 
				settings.setPageView(4);
				break;
		}

		// The four gaps are stored together as one Insets, in top, left, bottom, right order,
		// matching the constructor's argument order.
		settings.setPageColumnsCustomCount(columnCount);
		settings.setGapsBetweenPages(new Insets(gapTop, gapLeft, gapBottom, gapRight));

		settings.setPageLayoutInitAsPerDoc(initAsPerDocCheck.isSelected());
		
		settings.setShowGapsBetweenPages(gapsCheck.isSelected());
		settings.setShowPageBordersWhenNoPageGaps(pageBordersCheck.isSelected());
		settings.setShowCoverPageDuringSideBySide(coverPageCheck.isSelected());
	}

	/**
	 * Validates the fields on OK in order: columns first, then top, left, bottom and right gaps.
	 * The first bad field shows an error, gets focus and returns, leaving the dialog open and
	 * nothing saved; any fields before it have already been parsed into their int fields.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
		{
			// Each value is reset to its default before parsing, so a failed parse leaves 1 for
			// columns or 4 for a gap rather than a stale number.
			columnCount = 1;
			try
			{
				columnCount = Integer.parseInt(columnsField.getText());
				// Columns only needs to be positive: "3" passes, while "0", "-2" or "abc" are
				// rejected, the last one through NumberFormatException.
				if (columnCount <= 0)
				{
					JOptionPane.showMessageDialog(this,
							ArithmeticIntegerDecoder.M(""),
							PdfSearchItem.M(""),
							JOptionPane.ERROR_MESSAGE);
					columnCount = 1;
					columnsField.requestFocusInWindow();
					return;
				}
			} catch (NumberFormatException ex)
			{
				JOptionPane.showMessageDialog(this,
						ArithmeticIntegerDecoder.M(""),
						PdfSearchItem.M(""),
						JOptionPane.ERROR_MESSAGE);
				columnCount = 1;
				columnsField.requestFocusInWindow();
				return;
			}

			gapTop = 4;
			try
			{
				gapTop = Integer.parseInt(gapTopField.getText());
				// Gaps must lie in 1..100: "100" passes, while "0" and "101" are rejected; the
				// same rule is repeated for left, bottom and right.
				if (gapTop <= 0 || gapTop > 100)
				{
					JOptionPane.showMessageDialog(this,
							ArithmeticIntegerDecoder.M(""),
							PdfSearchItem.M(""),
							JOptionPane.ERROR_MESSAGE);
					gapTop = 4;
					gapTopField.requestFocusInWindow();
					return;
				}
			} catch (NumberFormatException ex)
			{
				JOptionPane.showMessageDialog(this,
						ArithmeticIntegerDecoder.M(""),
						PdfSearchItem.M(""),
						JOptionPane.ERROR_MESSAGE);
				gapTop = 4;
				gapTopField.requestFocusInWindow();
				return;
			}

			gapLeft = 4;
			try
			{
				gapLeft = Integer.parseInt(gapLeftField.getText());
				if (gapLeft <= 0 || gapLeft > 100)
				{
					JOptionPane.showMessageDialog(this,
							ArithmeticIntegerDecoder.M(""),
							PdfSearchItem.M(""),
							JOptionPane.ERROR_MESSAGE);
					gapLeft = 4;
					gapLeftField.requestFocusInWindow();
					return;
				}
			} catch (NumberFormatException ex)
			{
				JOptionPane.showMessageDialog(this,
						ArithmeticIntegerDecoder.M(""),
						PdfSearchItem.M(""),
						JOptionPane.ERROR_MESSAGE);
				gapLeft = 4;
				gapLeftField.requestFocusInWindow();
				return;
			}

			gapBottom = 4;
			try
			{
				gapBottom = Integer.parseInt(gapBottomField.getText());
				if (gapBottom <= 0 || gapBottom > 100)
				{
					JOptionPane.showMessageDialog(this,
							ArithmeticIntegerDecoder.M(""),
							PdfSearchItem.M(""),
							JOptionPane.ERROR_MESSAGE);
					gapBottom = 4;
					gapBottomField.requestFocusInWindow();
					return;
				}
			} catch (NumberFormatException ex)
			{
				JOptionPane.showMessageDialog(this,
						ArithmeticIntegerDecoder.M(""),
						PdfSearchItem.M(""),
						JOptionPane.ERROR_MESSAGE);
				gapBottom = 4;
				gapBottomField.requestFocusInWindow();
				return;
			}

			gapRight = 4;
			try
			{
				gapRight = Integer.parseInt(gapRightField.getText());
				if (gapRight <= 0 || gapRight > 100)
				{
					JOptionPane.showMessageDialog(this,
							ArithmeticIntegerDecoder.M(""),
							PdfSearchItem.M(""),
							JOptionPane.ERROR_MESSAGE);
					gapRight = 4;
					gapRightField.requestFocusInWindow();
					return;
				}
			} catch (NumberFormatException ex)
			{
				JOptionPane.showMessageDialog(this,
						ArithmeticIntegerDecoder.M(""),
						PdfSearchItem.M(""),
						JOptionPane.ERROR_MESSAGE);
				gapRight = 4;
				gapRightField.requestFocusInWindow();
				return;
			}

			// Runs only after all five numbers have passed, so saveSettings never sees a partly
			// validated set.
			try {
				saveSettings();
			} catch (PdfException ex) {}

			// An extra information message is shown after saving, only when the per-document
			// layout box is ticked.
			if (initAsPerDocCheck.isSelected())
			{
				JOptionPane.showMessageDialog(this,
						ArithmeticIntegerDecoder.M(""),
						PdfSearchItem.M(""),
						JOptionPane.INFORMATION_MESSAGE);
			}

			// dispose ends a modal showDialog call, returning control to its caller; Cancel does
			// the same without touching the settings.
			dispose();
		} else if (e.getSource() == cancelButton)
		{
			dispose();
		}
	}

	/**
	 * A two-row grid: row 0 has the layout label and combo, then the columns label and field; row
	 * 1 has the view label and combo, then the cover-page box spanning columns 2 and 3.
	 */
	private JPanel createLayoutPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(((BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.lightGray),
				PdfSearchItem.M(""), TitledBorder.LEFT,
				TitledBorder.TOP))));

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(3, 3, 3, 3);
		panel.add(new JLabel(ArithmeticIntegerDecoder.M("")), gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(layoutCombo, gbc);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(PdfSearchItem.M("")), gbc);
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(columnsField, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(ArithmeticIntegerDecoder.M("")), gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(viewCombo, gbc);
		gbc.gridx = 2;
		gbc.gridy = 1;
		// The cover-page box spans two cells so that it lines up under both the columns label and
		// the columns field.
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		
		panel.add(coverPageCheck, gbc);
		
		return panel;
	}

	/**
	 * Row 0 holds four label/field pairs across eight columns; the wider insets on outer edges add
	 * space between pairs. Row 1 splits the two checkboxes into two four-column halves.
	 */
	private JPanel createGapsPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(((BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.lightGray),
				PdfSearchItem.M(""), TitledBorder.LEFT,
				TitledBorder.TOP))));

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(3, 3, 3, 3);
		panel.add(new JLabel(ArithmeticIntegerDecoder.M("")), gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(gapTopField, gbc);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(3, 10, 3, 3);
		panel.add(new JLabel(PdfSearchItem.M("")), gbc);
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 10);
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(gapLeftField, gbc);
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(3, 10, 3, 3);
		panel.add(new JLabel(ArithmeticIntegerDecoder.M("")), gbc);
		gbc.gridx = 5;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 10);
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(gapBottomField, gbc);
		gbc.gridx = 6;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(3, 10, 3, 3);
		panel.add(new JLabel(PdfSearchItem.M("")), gbc);
		gbc.gridx = 7;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 10);
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(gapRightField, gbc);

		// The gbc object is reused, so row 1 must reset insets, width and fill; values left over
		// from row 0 would otherwise carry into these cells.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 4;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(gapsCheck, gbc);
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.gridwidth = 4;
		panel.add(pageBordersCheck, gbc);
				
		return panel;
	}

	/**
	 * A one-line flow panel with a label and the dpi combo, spaced 10 pixels each way.
	 */
	private JPanel createDpiPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		panel.add(new JLabel(ArithmeticIntegerDecoder.M("")));
		panel.add(dpiCombo);
		panel.setBorder(((BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.lightGray),
				PdfSearchItem.M(""), TitledBorder.LEFT,
				TitledBorder.TOP))));
		return panel;
	}

	/**
	 * OK sits to the left of Cancel in a single grid row.
	 */
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(10, 5, 10, 5);
		panel.add(okButton, gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 5, 10, 5);
		panel.add(cancelButton, gbc);

		return panel;
	}

	/**
	 * Stacks the titled panels in rows 0 to 2, stretched horizontally to a common width, then the
	 * per-document checkbox on the left and the buttons on the right.
	 */
	private JPanel createMainPanel()
	{
		initComponents();
		JPanel layoutPanel = createLayoutPanel();
		JPanel DpiPanel = createDpiPanel();
		JPanel gapsPanel = createGapsPanel();
		JPanel buttonPanel = createButtonPanel();

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
		gbc.insets = new Insets(3, 3, 3, 3);
		panel.add(layoutPanel, gbc);

		gbc.gridy = 1;
		panel.add(DpiPanel, gbc);

		gbc.gridy = 2;
		panel.add(gapsPanel, gbc);
		
		// Fill is switched off here so the checkbox and button row keep their natural size and the
		// anchors take effect.
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		panel.add(initAsPerDocCheck, gbc);

		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.EAST;
		panel.add(buttonPanel, gbc);

		return panel;
	}

	/**
	 * loadSettings must run before setVisible: with modal true, setVisible blocks until the dialog
	 * is disposed, so anything after it would be too late to show.
	 */
	public void showDialog(boolean modal)
	{
		setModal(modal);
		loadSettings();
		
		// Reapplies the current look and feel to the whole tree, so widgets built in the
		// constructor follow any change made since.
		SwingUtilities.updateComponentTreeUI(this);

		setVisible(true);
	}

}
