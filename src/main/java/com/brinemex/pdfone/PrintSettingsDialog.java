/*
 * Shows a print-settings dialog for a PdfPrinter and writes each choice into the printer or its
 * printSettings as soon as the user makes it, not when Print is pressed. Construction builds the
 * component tree through lazy get methods, then initializeComponentsValues copies the stored
 * settings into the widgets, and only after that is the dialog made visible. Combo boxes, radio
 * buttons and check boxes report to itemStateChanged, the copies field also reports caret moves to
 * caretUpdate, and the text fields are checked by one shared FieldVerifier that parses each value
 * and then stores it or rejects it. Print asks for a file name when printing to file, calls
 * executePrint and disposes the dialog; Cancel disposes it without printing.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterJob;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Acts as the listener for its own widgets: each of itemStateChanged, actionPerformed and
 * caretUpdate tells widgets apart by comparing the event source with the widget fields by
 * reference, so a widget must be stored in its field before events from it can be handled.
 */
class PrintSettingsDialog extends JDialog implements ItemListener, ActionListener, CaretListener {

    private static final long serialVersionUID = 1L;

    /**
     * Widget fields start null and are filled by their get methods the first time those run.
     * initializeComponentsValues dereferences many of them directly, so the whole tree must be
     * built through getContentPanel before it is called.
     */
    private JPanel mainPanel = null;
    private JPanel settingsPanel = null;
    private JComboBox printerCombo = null;
    private JPanel printerPanel = null;
    private JPanel paperSizePanel = null;
    private JComboBox paperSizeCombo = null;
    private JPanel customSizePanel = null;
    private JTextField customWidthField = null;
    private JTextField customHeightField = null;
    private JComboBox customUnitCombo = null;
    private JPanel pageRangePanel = null;
    private JRadioButton portraitRadio = null;
    private JRadioButton landscapeRadio = null;
    private JPanel orientationPanel = null;
    private JRadioButton pagesRadio = null;
    private JTextField pageRangeField = null;
    private JRadioButton allPagesRadio = null;
    private JPanel subsetPanel = null;
    private JComboBox subsetRangeCombo = null;
    private JCheckBox reverseCheckBox = null;
    private JPanel optionsPanel = null;
    private JPanel copiesPanel = null;
    private JPanel scalePanel = null;
    private JTextField copiesField = null;
    private JComboBox pageScaleCombo = null;
    private JCheckBox autoRotateCheckBox = null;
    private JPanel leftColumnPanel = null;
    private JPanel buttonPanel = null;
    private JButton printButton = null;
    private JButton cancelButton = null;
    private ButtonGroup orientationButtonGroup = null;
    private ButtonGroup pageRangeButtonGroup = null;
    /**
     * Shared by customUnitCombo and marginUnitCombo. Positions 0, 1 and 2 stand for the unit codes
     * 1, 4 and 3 in the mappings of initializeComponentsValues and itemStateChanged, so reordering
     * this array means changing both mappings too.
     */
    String[] unitNames = {MultilingualMessages.getString(PdfBoundingRect.decode("")),
            MultilingualMessages.getString(PdfFileAttachment.decode("")),
            MultilingualMessages.getString(PdfBoundingRect.decode(""))};
    // index 8 is the custom paper size
    String[] paperSizeNames = {PdfFileAttachment.decode(""), PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""), "",
            MultilingualMessages.getString(PdfBoundingRect.decode("")),
            PdfFileAttachment.decode(""), PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
            PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
            PdfFileAttachment.decode(""), PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
            PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
            PdfFileAttachment.decode(""), PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
            PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
            PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
            PdfFileAttachment.decode(""), PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""),
            PdfBoundingRect.decode(""), PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
            PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
            PdfFileAttachment.decode("")};
    /**
     * The custom-size labels are kept as fields so that enableCustomSize and disableCustomSize can
     * enable or grey them together with the width, height and unit controls.
     */
    private JLabel customSizeLabel = null;
    private JLabel widthLabel = null;
    private JLabel heightLabel = null;
    /**
     * Unit code used to display and store margins. It starts at 1, is replaced by
     * printSettings.marginUnit during initialization and by marginUnitCombo afterwards, and the
     * verifier passes it to every setXMargin and getPageMargins call, so a typed margin is read in
     * the unit the combo shows.
     */
    private int marginUnit = 1;
    /**
     * Unit code for the custom width and height fields, read by updateCustomSizeFields. Only the
     * customUnitCombo listener changes it; when the stored unit is 1 and index 0 is already
     * selected, no event fires and the field keeps its initial 1, which still matches.
     */
    private int pageSizeUnit = 1;
    /**
     * The printer whose settings this dialog edits in place. It is assigned in the constructors
     * before any component is built, because getPrinterCombo reads the selected printer name from
     * it.
     */
    private PdfPrinter printer = null;
    private JLabel dimensionLabel = null;
    private JTextField leftMarginField = null;
    private JTextField rightMarginField = null;
    private JComboBox marginUnitCombo = null;
    private JPanel marginsPanel = null;
    private JTextField topMarginField = null;
    private JTextField bottomMarginField = null;
    private JPanel pageRangeInputPanel = null;
    private JCheckBox printToFileCheckBox = null;
    private JLabel heightUnitLabel = null;
    /**
     * One verifier instance is shared by every checked text field. Whichever getter runs first
     * creates it and the others reuse it; verify tells the fields apart by reference.
     */
    private FieldVerifier inputVerifier = null;
    private JComboBox sidesCombo = null;
    private JCheckBox collateCheckBox = null;
    private JComboBox trayCombo = null;
    private JLabel paperSizeUnitLabel = null;
    private JPanel contentPanel = null;
    /**
     * trayNames with trayValues, and sidesNames with sidesValues, are parallel arrays filled in
     * getTrayCombo and getSidesCombo. A combo index picks the attribute at the same position, so
     * each pair must keep the same length and order. The value arrays stay null until those
     * getters run.
     */
    private String[] trayNames;
    private String[] sidesNames;
    private MediaTray[] trayValues;
    private Sides[] sidesValues;

    /**
     * Builds the three-entry scale combo once. The listener stores the selected index itself
     * through printSettings.setPageScale, and initialization selects by the stored number, so the
     * order of entries is what the stored number means.
     */
    private JComboBox getPageScaleCombo() {
        if (pageScaleCombo == null) {
            String[] scales = { MultilingualMessages.getString(PdfFileAttachment.decode("")),
                    MultilingualMessages.getString(PdfBoundingRect.decode("")),
                    MultilingualMessages.getString(PdfFileAttachment.decode(""))};
            pageScaleCombo = new JComboBox(scales);
            pageScaleCombo.addItemListener(this);
        }
        return pageScaleCombo;
    }

    /**
     * This method initializes subsetRangeCombo
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox getSubsetRangeCombo() {
        // Same pattern as the scale combo: the listener stores the selected index through
        // setSubsetPageRange, and initializeComponentsValues selects getSubsetPageRange()
        // directly, so a stored value outside 0 to 2 makes setSelectedIndex throw.
        if (subsetRangeCombo == null) {
            String[] subsets = {
                    MultilingualMessages.getString(PdfFileAttachment.decode("")),
                    MultilingualMessages.getString(PdfBoundingRect.decode("")),
                    MultilingualMessages.getString(PdfFileAttachment.decode(""))};
            subsetRangeCombo = new JComboBox(subsets);
            subsetRangeCombo.addItemListener(this);
        }
        return subsetRangeCombo;
    }

    /**
     * Selects nothing beyond the combo's default first entry. initializeComponentsValues picks the
     * stored size later; because the listener is already attached, that pick reaches
     * itemStateChanged whenever it moves the selection away from the first entry.
     */
    private JComboBox getPaperSizeCombo() {
        if (paperSizeCombo == null) {
            paperSizeCombo = new JComboBox(paperSizeNames);
            paperSizeCombo.addItemListener(this);
        }
        return paperSizeCombo;
    }

    /**
     * Places the page-range panel in column 0 and the options panel in column 1 of a single row,
     * both filling their cells, with 2-pixel insets.
     */
    private JPanel getLeftColumnPanel() {
        if (leftColumnPanel == null) {
            GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.gridx = 1;
            gridBagConstraints12.gridy = 0;
            gridBagConstraints12.fill = GridBagConstraints.BOTH;
            gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
            gridBagConstraints13.gridx = 0;
            gridBagConstraints13.gridy = 0;
            gridBagConstraints13.fill = GridBagConstraints.BOTH;
            gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
            leftColumnPanel = new JPanel();
            leftColumnPanel.setLayout(new GridBagLayout());
            leftColumnPanel.add(getPageRangePanel(), gridBagConstraints13);
            leftColumnPanel.add(getOptionsPanel(), gridBagConstraints12);
        }
        return leftColumnPanel;
    }

    /**
     * Lays out one row: caption in column 0, size combo in column 1, dimensionLabel in column 2
     * and the unit label in column 3. dimensionLabel and paperSizeUnitLabel are kept as fields
     * because the paper-size listener and updateDimensionLabel rewrite their text.
     */
    private JPanel getPaperSizePanel() {
        if (paperSizePanel == null) {
            GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
            gridBagConstraints19.gridx = 3;
            gridBagConstraints19.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints19.gridy = 0;
            GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
            gridBagConstraints18.gridx = 2;
            gridBagConstraints18.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints18.gridy = 0;
            GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
            gridBagConstraints17.gridx = 1;
            gridBagConstraints17.gridy = 0;
            gridBagConstraints17.anchor = GridBagConstraints.WEST;
            gridBagConstraints17.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
            gridBagConstraints16.gridx = 0;
            gridBagConstraints16.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints16.gridy = 0;
            JLabel paperSizeLabel = new JLabel();
            paperSizeLabel.setText(MultilingualMessages.getString(PdfBoundingRect.decode("")));
            paperSizeUnitLabel = new JLabel();
            paperSizeUnitLabel.setText(MultilingualMessages.getString(PdfFileAttachment.decode("")));
            paperSizePanel = new JPanel();
            paperSizePanel.setLayout(new GridBagLayout());
            paperSizePanel.add(paperSizeLabel, gridBagConstraints16);
            paperSizePanel.add(getPaperSizeCombo(), gridBagConstraints17);
            paperSizePanel.add(paperSizeUnitLabel, gridBagConstraints19);
            dimensionLabel = new JLabel(PdfBoundingRect.decode(""));
            paperSizePanel.add(dimensionLabel, gridBagConstraints18);
        }
        return paperSizePanel;
    }

    /**
     * The two constructors differ only in the owner window. Each stores the printer before
     * initializeDialog, which builds components that read it.
     */
    PrintSettingsDialog(java.awt.Dialog dialog, boolean modal, PdfPrinter printer)
            throws PdfException {
        super(dialog, modal);
        this.printer = printer;
        initializeDialog();
    }

    /**
     * Frame-owned variant of the constructor above, with the same order of steps and the same
     * PdfException propagation from initialization.
     */
    PrintSettingsDialog(Frame frame, boolean modal, PdfPrinter printer)
            throws PdfException {
        super(frame, modal);
        this.printer = printer;
        initializeDialog();
    }

    /**
     * The order matters here. The content pane must be built before initializeComponentsValues
     * touches the widget fields, and setVisible comes last, so the user first sees the values that
     * were copied in from the settings.
     */
    private void initializeDialog() throws PdfException {
        int width = 600;
        int height = 450;
        // The size is fixed at 600 by 450 and resizing is turned off, so the GridBag layout is
        // never asked to stretch or squeeze these panels.
        setSize(width, height);
        setResizable(false);
        setTitle(MultilingualMessages.getString(PdfBoundingRect.decode("")));
        setContentPane(getContentPanel());
        initializeComponentsValues();
        // Centres the dialog on the screen. For example, on a 1920 by 1080 screen the window goes
        // to x = (1920 - 600) / 2 = 660 and y = (1080 - 450) / 2 = 315.
        setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - width) / 2,
                (Toolkit.getDefaultToolkit().getScreenSize().height - height) / 2);
        // Escape is bound through the root pane's input map to an action key, and the action map
        // binds a key to a PrintSettingsCloseAction built around this dialog. Escape reaches the
        // action only when both decode calls yield the same key.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke,
                PdfFileAttachment.decode(""));
        this.getRootPane().getActionMap().put(PdfBoundingRect.decode(""), new PrintSettingsCloseAction(this));
        // The window close button disposes the dialog. When the dialog is modal, setVisible(true)
        // blocks until the dialog is hidden or disposed, so the constructor does not return before
        // then.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setVisible(true);
    }

    /**
     * Copies the stored settings into the widgets. Listeners are already attached, so every
     * selection below that actually changes a widget fires itemStateChanged and writes the value
     * back to the printer, often running the same side effects as a user click. A selection that
     * is already in place fires nothing.
     */
    protected void initializeComponentsValues() throws PdfException {
        // The stored paper size code is used as an index into paperSizeNames, so the array order
        // must match the printer's codes; a code outside the array throws
        // ArrayIndexOutOfBoundsException here.
        paperSizeCombo.setSelectedItem(paperSizeNames[printer.printSettings.getPaperSize()]);
        // Index 8 is the custom size. For it, the custom fields are enabled and the stored unit
        // code is mapped to a combo index (1 to 0, 4 to 1, 3 to 2); any other code leaves the
        // combo where it was.
        if (paperSizeCombo.getSelectedIndex() == 8) {
            enableCustomSize();
            if (printer.printSettings.getCustomPageMeasurementUnit() == 1) {
                customUnitCombo.setSelectedIndex(0);
            } else if (printer.printSettings.getCustomPageMeasurementUnit() == 4) {
                customUnitCombo.setSelectedIndex(1);
            } else if (printer.printSettings.getCustomPageMeasurementUnit() == 3) {
                customUnitCombo.setSelectedIndex(2);
            }
            // Runs after the unit selection, because a change of index has already set
            // pageSizeUnit through the listener, and the width and height must be shown in that
            // unit.
            updateCustomSizeFields();
        } else {
            disableCustomSize();
        }
        // Orientation code 1 selects portrait; every other code, not only 2, selects landscape,
        // and that selection sends 2 back to the printer through the listener.
        if (printer.printSettings.getOrientation() == 1) {
            portraitRadio.setSelected(true);
        } else {
            landscapeRadio.setSelected(true);
        }
        // The group is formed after the selection above. Grouping later does not change the
        // selection, and from here on selecting one button deselects the other.
        orientationButtonGroup = new ButtonGroup();
        orientationButtonGroup.add(portraitRadio);
        orientationButtonGroup.add(landscapeRadio);
        if (printer.printSettings.isPrintToFile()) {
            printToFileCheckBox.setSelected(true);
        } else {
            printToFileCheckBox.setSelected(false);
        }
        // Decides which range radio starts selected. Example: with a 10-page document and a stored
        // range that expands to 3 pages, the sizes differ, so pagesRadio is selected; if it
        // expands to all 10 pages or getPages returns null, allPagesRadio is selected.
        Vector pages = printer.printSettings.getPages(printer.getPageRange());
        if (pages != null && pages.size() != printer.document.getPageCount()) {
            // A subset only makes sense for a multi-page document; for a one-page document the
            // pages option is disabled and all pages is forced instead.
            if (printer.document.getPageCount() > 1) {
                pagesRadio.setEnabled(true);
                pagesRadio.setSelected(true);
                pageRangeField.setText(printer.getPageRange());
            } else {
                pagesRadio.setEnabled(false);
                allPagesRadio.setSelected(true);
                pageRangeField.setText(PdfBoundingRect.decode(""));
            }
        } else {
            // The full-document case keeps the pages option available and shows the printer's
            // current range in the field.
            pagesRadio.setEnabled(true);
            allPagesRadio.setSelected(true);
            pageRangeField.setText(printer.getPageRange());
        }
        // As with orientation, the buttons are grouped after one of them is selected, so the group
        // starts with exactly one selected button.
        pageRangeButtonGroup = new ButtonGroup();
        pageRangeButtonGroup.add(allPagesRadio);
        pageRangeButtonGroup.add(pagesRadio);
        // Whatever text the branches above or the radio listeners wrote into the field is replaced
        // here by the range stored in printSettings.
        pageRangeField.setText(printer.printSettings.getPageRange());
        // The subset and scale combos are selected by the stored numbers directly, so those
        // numbers must lie within 0 to 2 for these three-entry combos.
        subsetRangeCombo.setSelectedIndex(printer.printSettings.getSubsetPageRange());
        reverseCheckBox.setSelected(printer.printSettings.isReverse());
        copiesField.setText(String.valueOf(printer.printSettings.getCopies()));
        pageScaleCombo.setSelectedIndex(printer.printSettings.getPageScale());
        autoRotateCheckBox.setSelected(printer.printSettings.isAutoRotateandCenter());
        // The margin unit mapping uses the same 1, 4, 3 to 0, 1, 2 correspondence as the custom
        // unit. Selecting index 0 fires nothing because it is preselected; the explicit
        // updateMarginFields call below covers that case.
        marginUnit = printer.printSettings.marginUnit;
        if (marginUnit == 1) {
            marginUnitCombo.setSelectedIndex(0);
        } else if (marginUnit == 4) {
            marginUnitCombo.setSelectedIndex(1);
        } else if (marginUnit == 3) {
            marginUnitCombo.setSelectedIndex(2);
        }
        updateMarginFields(marginUnit);
        // Collation is offered only for two or more copies. Example: 3 copies enables and checks
        // the box, and that check sends COLLATED to the printer through the listener; 1 copy greys
        // and clears it.
        if (printer.getCopies() < 2) {
            collateCheckBox.setEnabled(false);
            collateCheckBox.setSelected(false);
        } else {
            collateCheckBox.setEnabled(true);
            collateCheckBox.setSelected(true);
        }
        // Matches the printer's tray by reference against the MediaTray constants. If none
        // matches, the combo keeps its current index and nothing is written back.
        for (int i = 0; i < trayValues.length; i++) {
            if (trayValues[i] == printer.getPrintMediaTray()) {
                trayCombo.setSelectedIndex(i);
            }
        }
        // For the matching Sides value, duplex choices are enabled only when the range covers at
        // least two pages. Example: from 3 to 4 gives 4 - 3 = 1 and enables the combo; from 5 to 5
        // gives 0 and disables it. With no match the enabled state is left alone.
        for (int i = 0; i < sidesValues.length; i++) {
            if (sidesValues[i] == printer.getPrintSides()) {
                sidesCombo.setSelectedIndex(i);
                if (printer.printSettings.getToPage() - printer.printSettings.getFromPage() >= 1) {
                    sidesCombo.setEnabled(true);
                } else {
                    sidesCombo.setEnabled(false);
                }
            }
        }
    }

    /**
     * This method initializes printerCombo
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox getPrinterCombo() {
        // The printer's current name is selected before the listener is attached, so this first
        // selection does not call setSelectedPrinterName. If the name is not among the services,
        // the combo keeps its first entry.
        if (printerCombo == null) {
            printerCombo = new JComboBox(getPrinterNames());
            printerCombo.setSelectedItem(printer.getSelectedPrinterName());
            printerCombo.addItemListener(this);
        }
        return printerCombo;
    }

    /**
     * This method initializes customWidthField
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getCustomWidthField() {
        // The width field gets the shared verifier, so focus cannot leave it until the text parses
        // to a non-negative number, which is then stored as the custom page width.
        if (customWidthField == null) {
            customWidthField = new JTextField(PdfBoundingRect.decode(""));
            if (inputVerifier == null) inputVerifier = new FieldVerifier();
            customWidthField.setInputVerifier(inputVerifier);
        }
        return customWidthField;
    }

    /**
     * This method initializes customHeightField
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getCustomHeightField() {
        // The height field uses the same verifier, which here rejects values below 1.0 and stores
        // accepted values as the custom page height.
        if (customHeightField == null) {
            customHeightField = new JTextField(PdfBoundingRect.decode(""));
            if (inputVerifier == null) inputVerifier = new FieldVerifier();
            customHeightField.setInputVerifier(inputVerifier);
        }
        return customHeightField;
    }

    /**
     * Starts unchecked. initializeComponentsValues, caretUpdate and the copies branch of the
     * verifier all change its enabled and selected state depending on the copy count.
     */
    private JCheckBox getCollateCheckBox() {
        if (collateCheckBox == null) {
            collateCheckBox = new JCheckBox(MultilingualMessages.getString(PdfBoundingRect.decode("")));
            collateCheckBox.addItemListener(this);
        }
        return collateCheckBox;
    }
    /**
     * This method initializes customUnitCombo
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox getCustomUnitCombo() {
        // Index 0 is preselected before the listener is attached, so building the combo fires no
        // event, and pageSizeUnit's initial 1 matches this first entry.
        if (customUnitCombo == null) {
            customUnitCombo = new JComboBox(unitNames);
            customUnitCombo.setSelectedIndex(0);
            customUnitCombo.addItemListener(this);
        }
        return customUnitCombo;
    }

    /**
     * This method initializes pageRangePanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPageRangePanel() {
        // Stacks four rows in column 0, left-aligned under a titled border: the all-pages radio,
        // the pages radio with its text field, the subset selector and the reverse check box.
        if (pageRangePanel == null) {
            GridBagConstraints gridBagConstraints53 = new GridBagConstraints();
            gridBagConstraints53.gridx = 0;
            gridBagConstraints53.gridy = 3;
            gridBagConstraints53.anchor = GridBagConstraints.WEST;
            gridBagConstraints53.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
            gridBagConstraints38.gridx = 0;
            gridBagConstraints38.gridy = 2;
            gridBagConstraints38.anchor = GridBagConstraints.WEST;
            gridBagConstraints38.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
            gridBagConstraints39.gridx = 0;
            gridBagConstraints39.gridy = 1;
            gridBagConstraints39.anchor = GridBagConstraints.WEST;
            gridBagConstraints39.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
            gridBagConstraints37.gridx = 0;
            gridBagConstraints37.anchor = GridBagConstraints.WEST;
            gridBagConstraints37.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints37.gridy = 0;
            pageRangePanel = new JPanel();
            pageRangePanel.setLayout(new GridBagLayout());
            pageRangePanel.setBorder(BorderFactory.createTitledBorder(MultilingualMessages
                    .getString(PdfBoundingRect.decode(""))));
            pageRangePanel.add(getAllPagesRadio(), gridBagConstraints37);
            pageRangePanel.add(getPageRangeInputPanel(), gridBagConstraints39);
            pageRangePanel.add(getSubsetPanel(), gridBagConstraints38);
            pageRangePanel.add(getReverseCheckBox(), gridBagConstraints53);
        }
        return pageRangePanel;
    }

    /**
     * This method initializes portraitRadio
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getPortraitRadio() {
        // Selecting this radio sends orientation 1 to the printer; deselection is ignored because
        // selecting the landscape radio already handles it.
        if (portraitRadio == null) {
            portraitRadio = new JRadioButton();
            portraitRadio.setText(MultilingualMessages.getString(PdfFileAttachment.decode("")));
            portraitRadio.addItemListener(this);
        }
        return portraitRadio;
    }

    /**
     * This method initializes landscapeRadio
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getLandscapeRadio() {
        // Selecting this radio sends orientation 2 to the printer.
        if (landscapeRadio == null) {
            landscapeRadio = new JRadioButton();
            landscapeRadio.setText(MultilingualMessages.getString(PdfBoundingRect.decode("")));
            landscapeRadio.addItemListener(this);
        }
        return landscapeRadio;
    }

    /**
     * This method initializes pageRangeField
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getPageRangeField() {
        // Starts empty. Its text is filled during initialization and by the radio listeners, and
        // the verifier accepts it only if printSettings.getPages expands it to at least one page.
        if (pageRangeField == null) {
            pageRangeField = new JTextField();
            if (inputVerifier == null) inputVerifier = new FieldVerifier();
            pageRangeField.setInputVerifier(inputVerifier);
        }
        return pageRangeField;
    }

    /**
     * This method initializes allPagesRadio
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getAllPagesRadio() {
        // Selecting this radio rewrites the stored range to cover the whole document and disables
        // the text field.
        if (allPagesRadio == null) {
            allPagesRadio = new JRadioButton();
            allPagesRadio.setText(MultilingualMessages.getString(PdfFileAttachment.decode("")));
            allPagesRadio.addItemListener(this);
        }
        return allPagesRadio;
    }

    /**
     * This method initializes reverseCheckBox
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getReverseCheckBox() {
        // Toggles printSettings.reverse directly on each selection change; initialization sets it
        // from isReverse.
        if (reverseCheckBox == null) {
            reverseCheckBox = new JCheckBox();
            reverseCheckBox.setText(MultilingualMessages.getString(PdfBoundingRect.decode("")));
            reverseCheckBox.addItemListener(this);
        }
        return reverseCheckBox;
    }

    /**
     * sidesValues is filled together with the names, so its positions 0, 1 and 2 hold ONE_SIDED,
     * DUPLEX and TUMBLE, matching the combo indices used by the listener.
     */
    private JComboBox getSidesCombo() {
        if (sidesCombo == null) {
            sidesValues = new Sides[] { Sides.ONE_SIDED, Sides.DUPLEX, Sides.TUMBLE };
            sidesNames = new String[] { MultilingualMessages.getString(PdfFileAttachment.decode("")),
                    MultilingualMessages.getString(PdfBoundingRect.decode("")),
                    MultilingualMessages.getString(PdfFileAttachment.decode("")) };
            sidesCombo = new JComboBox(sidesNames);
            sidesCombo.addItemListener(this);
        }
        return sidesCombo;
    }

    /**
     * This method initializes autoRotateCheckBox
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getAutoRotateCheckBox() {
        // Toggles printSettings.autoRotateandCenter on each selection change.
        if (autoRotateCheckBox == null) {
            autoRotateCheckBox = new JCheckBox();
            autoRotateCheckBox.setText(MultilingualMessages.getString(PdfBoundingRect.decode("")));
            autoRotateCheckBox.addItemListener(this);
        }
        return autoRotateCheckBox;
    }

    /**
     * Eight trays are listed: TOP, MIDDLE, BOTTOM, ENVELOPE, MANUAL, LARGE_CAPACITY, MAIN and
     * SIDE. The name at each index labels the tray at the same index, and the listener writes
     * trayValues[selectedIndex] to the printer.
     */
    private JComboBox getTrayCombo() {
        if (trayCombo == null) {
            trayValues = new MediaTray[] { MediaTray.TOP, MediaTray.MIDDLE, MediaTray.BOTTOM,
                    MediaTray.ENVELOPE, MediaTray.MANUAL, MediaTray.LARGE_CAPACITY, MediaTray.MAIN,
                    MediaTray.SIDE };
            trayNames = new String[] { MultilingualMessages.getString(PdfFileAttachment.decode("")),
                    MultilingualMessages.getString(PdfBoundingRect.decode("")),
                    MultilingualMessages.getString(PdfFileAttachment.decode("")),
                    MultilingualMessages.getString(PdfBoundingRect.decode("")),
                    MultilingualMessages.getString(PdfFileAttachment.decode("")),
                    MultilingualMessages.getString(PdfBoundingRect.decode("")),
                    MultilingualMessages.getString(PdfFileAttachment.decode("")),
                    MultilingualMessages.getString(PdfBoundingRect.decode("")) };
            trayCombo = new JComboBox(trayNames);
            trayCombo.addItemListener(this);
        }
        return trayCombo;
    }

    /**
     * Wraps mainPanel in a GridBag cell with zero horizontal weight, so the main panel keeps its
     * preferred size inside the fixed-size window instead of stretching.
     */
    private JPanel getContentPanel() {
        if (contentPanel == null) {
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.weightx = 0.0D;
            gridBagConstraints1.gridy = 0;
            contentPanel = new JPanel();
            contentPanel.setLayout(new GridBagLayout());
            contentPanel.add(getMainPanel(), gridBagConstraints1);
        }
        return contentPanel;
    }

    /**
     * This method initializes pageRangeInputPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPageRangeInputPanel() {
        // Puts the pages radio at the right edge of column 0 and the range field in column 1.
        // ipadx of 100 widens the field beyond its preferred width, because a text field created
        // without text has little preferred width.
        if (pageRangeInputPanel == null) {
            GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
            gridBagConstraints30.gridy = 0;
            gridBagConstraints30.weightx = 0.0D;
            gridBagConstraints30.ipadx = 100;
            gridBagConstraints30.anchor = GridBagConstraints.WEST;
            gridBagConstraints30.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints30.gridx = 1;
            GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
            gridBagConstraints29.gridx = 0;
            gridBagConstraints29.anchor = GridBagConstraints.EAST;
            gridBagConstraints29.gridy = 0;
            pageRangeInputPanel = new JPanel();
            pageRangeInputPanel.setLayout(new GridBagLayout());
            pageRangeInputPanel.add(getPagesRadio(), gridBagConstraints29);
            pageRangeInputPanel.add(getPageRangeField(), gridBagConstraints30);
        }
        return pageRangeInputPanel;
    }

    /**
     * This method initializes customSizePanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getCustomSizePanel() {
        // Builds one row of seven cells: caption, width label, width field, height label, height
        // field, unit label and unit combo in columns 0 to 6. Both fields get weightx 1.0 and an
        // extra 40 pixels of width, so spare space goes to them.
        if (customSizePanel == null) {
            GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
            gridBagConstraints15.gridy = 0;
            gridBagConstraints15.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints15.anchor = GridBagConstraints.WEST;
            gridBagConstraints15.gridx = 6;
            GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
            gridBagConstraints14.gridx = 5;
            gridBagConstraints14.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints14.gridy = 0;
            heightUnitLabel = new JLabel();
            heightUnitLabel.setText(MultilingualMessages.getString(PdfFileAttachment.decode("")));
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridy = 0;
            gridBagConstraints11.weightx = 1.0D;
            gridBagConstraints11.ipadx = 40;
            gridBagConstraints11.anchor = GridBagConstraints.WEST;
            gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints11.gridx = 4;
            GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.gridx = 3;
            gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints10.gridy = 0;
            heightLabel = new JLabel();
            heightLabel.setText(MultilingualMessages.getString(PdfBoundingRect.decode("")));
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.gridy = 0;
            gridBagConstraints9.weightx = 1.0D;
            gridBagConstraints9.ipadx = 40;
            gridBagConstraints9.anchor = GridBagConstraints.WEST;
            gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints9.gridx = 2;
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridx = 1;
            gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints8.gridy = 0;
            widthLabel = new JLabel();
            widthLabel.setText(MultilingualMessages.getString(PdfFileAttachment.decode("")));
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.gridx = 0;
            gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints7.gridy = 0;
            customSizeLabel = new JLabel();
            customSizeLabel.setText(MultilingualMessages.getString(PdfBoundingRect.decode("")));
            customSizePanel = new JPanel();
            customSizePanel.setLayout(new GridBagLayout());
            customSizePanel.add(customSizeLabel, gridBagConstraints7);
            customSizePanel.add(widthLabel, gridBagConstraints8);
            customSizePanel.add(getCustomWidthField(), gridBagConstraints9);
            customSizePanel.add(heightLabel, gridBagConstraints10);
            customSizePanel.add(getCustomHeightField(), gridBagConstraints11);
            customSizePanel.add(heightUnitLabel, gridBagConstraints14);
            customSizePanel.add(getCustomUnitCombo(), gridBagConstraints15);
        }
        return customSizePanel;
    }

    /**
     * Handles every combo, radio and check box in the dialog. Most branches act only on SELECTED,
     * because a combo change also fires a DESELECTED event for the old item; the check boxes
     * handle both states so that clearing them is stored too.
     */
    public void itemStateChanged(ItemEvent e) {
        // Switching printers stores the new name and then redisplays the margins, in the unit held
        // in printSettings, because margins may depend on the printer chosen.
        if (e.getSource() == printerCombo) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                try {
                    // A failure to select the printer is passed to the printer's render error
                    // handler instead of being shown here, and the margin refresh below still
                    // runs.
                    printer.setSelectedPrinterName(printerCombo.getSelectedItem().toString());
                } catch (PdfException exc) {
                    printer.sendErrorToRenderErrorHandler(exc);
                }
                updateMarginFields(printer.printSettings.marginUnit);
            }
        } else if (e.getSource() == paperSizeCombo) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // The custom size sends index 8 to the printer and clears the dimension and unit
                // labels, since a custom size has no fixed dimensions to show; the width and
                // height fields take over.
                if (paperSizeCombo.getSelectedIndex() == 8) {
                    printer.setPageSize(paperSizeCombo.getSelectedIndex());
                    dimensionLabel.setText("");
                    paperSizeUnitLabel.setText("");
                    enableCustomSize();
                } else {
                    // For a standard size, the label shows the dimensions for that code before the
                    // code is stored. Example: choosing index 2 displays the width and height
                    // reported for code 2, then calls setPageSize(2).
                    updateDimensionLabel(paperSizeCombo.getSelectedIndex());
                    printer.setPageSize(paperSizeCombo.getSelectedIndex());
                    disableCustomSize();
                }
            }
        } else if (e.getSource() == customUnitCombo) {
            // Maps combo index 0, 1, 2 to unit codes 1, 4, 3, stores the code, and redisplays the
            // custom width and height converted into it. pageSizeUnit must be set first because
            // updateCustomSizeFields reads it.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                if (customUnitCombo.getSelectedIndex() == 0) {
                    pageSizeUnit = 1;
                    printer.printSettings.setCustomPageMeasurementUnit(pageSizeUnit);
                    updateCustomSizeFields();
                } else if (customUnitCombo.getSelectedIndex() == 1) {
                    pageSizeUnit = 4;
                    printer.printSettings.setCustomPageMeasurementUnit(pageSizeUnit);
                    updateCustomSizeFields();
                } else if (customUnitCombo.getSelectedIndex() == 2) {
                    pageSizeUnit = 3;
                    printer.printSettings.setCustomPageMeasurementUnit(pageSizeUnit);
                    updateCustomSizeFields();
                }
            }
        } else if (e.getSource() == subsetRangeCombo) {
            // The combo index is stored as is, so the entry order defines the stored subset value.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                printer.printSettings.setSubsetPageRange(subsetRangeCombo.getSelectedIndex());
            }
        } else if (e.getSource() == pageScaleCombo) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                printer.printSettings.setPageScale(pageScaleCombo.getSelectedIndex());
            }
        } else if (e.getSource() == portraitRadio) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                printer.setOrientation(1);
            }
        } else if (e.getSource() == landscapeRadio) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                printer.setOrientation(2);
            }
        } else if (e.getSource() == allPagesRadio) {
            // With a one-page document the range is set to one fixed string and duplex is
            // disabled; otherwise the page count is appended to a prefix, so a 12-page document
            // gets the prefix followed by 12, and duplex is allowed. The field then shows the
            // stored range and is locked.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                if (printer.document.getPageCount() == 1) {
                    printer.printSettings.setPageRange(PdfFileAttachment.decode(""));
                    sidesCombo.setEnabled(false);
                } else {
                    printer.printSettings.setPageRange(PdfBoundingRect.decode("") + printer.document.getPageCount());
                    sidesCombo.setEnabled(true);
                }
                pageRangeField.setText(printer.printSettings.getPageRange());
                pageRangeField.setEnabled(false);
            }
        } else if (e.getSource() == pagesRadio) {
            // Unlocks the field and shows the stored range; the range itself is stored only when
            // the verifier accepts the text.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                pageRangeField.setEnabled(true);
                pageRangeField.setText(printer.printSettings.getPageRange());
            }
        } else if (e.getSource() == reverseCheckBox) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                printer.printSettings.reverse(true);
            } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                printer.printSettings.reverse(false);
            }
        } else if (e.getSource() == autoRotateCheckBox) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                printer.printSettings.autoRotateandCenter(true);
            } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                printer.printSettings.autoRotateandCenter(false);
            }
        } else if (e.getSource() == printToFileCheckBox) {
            // Only the printer's print-to-file flag is set here; the file name is asked for when
            // Print is pressed.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                printer.printToFile(true);
            } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                printer.printToFile(false);
            }
        } else if (e.getSource() == marginUnitCombo) {
            // Changing the unit only redisplays the margins converted into it; nothing is stored.
            // Later typed margins are stored in this new unit, because the verifier passes
            // marginUnit along.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                if (marginUnitCombo.getSelectedIndex() == 0) {
                    marginUnit = 1;
                    updateMarginFields(marginUnit);
                } else if (marginUnitCombo.getSelectedIndex() == 1) {
                    marginUnit = 4;
                    updateMarginFields(marginUnit);
                } else if (marginUnitCombo.getSelectedIndex() == 2) {
                    marginUnit = 3;
                    updateMarginFields(marginUnit);
                }
            }
        } else if (e.getSource() == trayCombo) {
            // The combo index is used directly as an index into trayValues, which relies on both
            // arrays being built together in getTrayCombo.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                int traySelection = trayCombo.getSelectedIndex();
                printer.setPrintMediaTray(trayValues[traySelection]);
            }
        } else if (e.getSource() == sidesCombo) {
            // Same indexing for the sides attribute. Disabling the combo elsewhere does not change
            // the stored value.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                int sidesSelection = sidesCombo.getSelectedIndex();
                printer.setPrintSides(sidesValues[sidesSelection]);
            }
        } else if (e.getSource() == collateCheckBox) {
            // Checked means COLLATED and cleared means UNCOLLATED; clearing done by code, as when
            // the copies drop to 1, also reaches this branch and stores UNCOLLATED.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                printer.setPrintSheetCollate(SheetCollate.COLLATED);
            } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                printer.setPrintSheetCollate(SheetCollate.UNCOLLATED);
            }
        }
    }

    /**
     * This method initializes mainPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getMainPanel() {
        // Stacks three rows in one column: settings at row 0, the page range and options column at
        // row 1, and the buttons at row 2. The first two fill their cells so their borders line
        // up.
        if (mainPanel == null) {
            GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
            gridBagConstraints13.gridx = 0;
            gridBagConstraints13.gridy = 2;
            gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.gridx = 0;
            gridBagConstraints12.gridy = 1;
            gridBagConstraints12.fill = GridBagConstraints.BOTH;
            gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 0;
            gridBagConstraints11.gridy = 0;
            gridBagConstraints11.fill = GridBagConstraints.BOTH;
            gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.add(getSettingsPanel(), gridBagConstraints11);
            mainPanel.add(getLeftColumnPanel(), gridBagConstraints12);
            mainPanel.add(getButtonPanel(), gridBagConstraints13);
        }
        return mainPanel;
    }

    /**
     * This method initializes settingsPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getSettingsPanel() {
        // Six left-aligned rows in a titled border: printer and tray, paper size, custom size,
        // margins, orientation and the print-to-file box. The component getters run here, so this
        // is where those widgets and their listeners come into being.
        if (settingsPanel == null) {
            GridBagConstraints gridBagConstraints52 = new GridBagConstraints();
            gridBagConstraints52.gridx = 0;
            gridBagConstraints52.anchor = GridBagConstraints.WEST;
            gridBagConstraints52.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints52.gridy = 5;
            GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
            gridBagConstraints51.gridx = 0;
            gridBagConstraints51.anchor = GridBagConstraints.WEST;
            gridBagConstraints51.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints51.gridy = 4;
            GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
            gridBagConstraints36.gridx = 0;
            gridBagConstraints36.anchor = GridBagConstraints.WEST;
            gridBagConstraints36.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints36.gridy = 3;
            GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
            gridBagConstraints33.gridx = 0;
            gridBagConstraints33.anchor = GridBagConstraints.WEST;
            gridBagConstraints33.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints33.gridy = 2;
            GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
            gridBagConstraints14.gridx = 0;
            gridBagConstraints14.anchor = GridBagConstraints.WEST;
            gridBagConstraints14.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints14.gridy = 1;
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.anchor = GridBagConstraints.WEST;
            gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints6.gridy = 0;
            settingsPanel = new JPanel();
            settingsPanel.setLayout(new GridBagLayout());
            settingsPanel.setBorder(BorderFactory.createTitledBorder(MultilingualMessages
                    .getString(PdfFileAttachment.decode(""))));
            settingsPanel.add(getPrinterPanel(), gridBagConstraints6);
            settingsPanel.add(getPaperSizePanel(), gridBagConstraints14);
            settingsPanel.add(getCustomSizePanel(), gridBagConstraints33);
            settingsPanel.add(getMarginsPanel(), gridBagConstraints36);
            settingsPanel.add(getOrientationPanel(), gridBagConstraints51);
            settingsPanel.add(getPrintToFileCheckBox(), gridBagConstraints52);
        }
        return settingsPanel;
    }

    /**
     * This method initializes printerPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPrinterPanel() {
        // One row holding the printer caption and combo, then the tray caption and combo. Building
        // it calls getTrayCombo, which fills trayValues before initializeComponentsValues reads
        // it.
        if (printerPanel == null) {
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridy = 0;
            gridBagConstraints3.anchor = GridBagConstraints.WEST;
            gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints3.gridx = 3;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints2.gridx = 2;
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridy = 0;
            gridBagConstraints5.anchor = GridBagConstraints.WEST;
            gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints5.gridx = 1;
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.anchor = GridBagConstraints.WEST;
            gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints4.gridy = 0;
            JLabel printerLabel = new JLabel();
            printerLabel.setText(MultilingualMessages.getString(PdfBoundingRect.decode("")));
            JLabel trayLabel = new JLabel();
            trayLabel.setText(MultilingualMessages.getString(PdfFileAttachment.decode("")));
            printerPanel = new JPanel();
            printerPanel.setLayout(new GridBagLayout());
            printerPanel.add(printerLabel, gridBagConstraints4);
            printerPanel.add(getPrinterCombo(), gridBagConstraints5);
            printerPanel.add(trayLabel, gridBagConstraints2);
            printerPanel.add(getTrayCombo(), gridBagConstraints3);
        }
        return printerPanel;
    }

    /**
     * This method initializes orientationPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getOrientationPanel() {
        // A caption followed by the portrait and landscape radios in columns 0 to 2. They are
        // grouped later, in initializeComponentsValues.
        if (orientationPanel == null) {
            GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
            gridBagConstraints20.gridx = 2;
            gridBagConstraints20.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints20.gridy = 0;
            GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
            gridBagConstraints21.gridx = 1;
            gridBagConstraints21.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints21.gridy = 0;
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints4.gridy = 0;
            JLabel orientationLabel = new JLabel();
            orientationLabel.setText(MultilingualMessages.getString(PdfFileAttachment.decode("")));
            orientationPanel = new JPanel();
            orientationPanel.setLayout(new GridBagLayout());
            orientationPanel.add(orientationLabel, gridBagConstraints4);
            orientationPanel.add(getPortraitRadio(), gridBagConstraints21);
            orientationPanel.add(getLandscapeRadio(), gridBagConstraints20);
        }
        return orientationPanel;
    }

    /**
     * This method initializes subsetPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getSubsetPanel() {
        // A caption and the subset combo side by side in one row.
        if (subsetPanel == null) {
            GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
            gridBagConstraints22.gridy = 0;
            gridBagConstraints22.anchor = GridBagConstraints.WEST;
            gridBagConstraints22.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints22.gridx = 1;
            GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
            gridBagConstraints23.gridx = 0;
            gridBagConstraints23.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints23.gridy = 0;
            JLabel subsetLabel = new JLabel();
            subsetLabel.setText(MultilingualMessages.getString(PdfFileAttachment.decode("")));
            subsetPanel = new JPanel();
            subsetPanel.setLayout(new GridBagLayout());
            subsetPanel.add(subsetLabel, gridBagConstraints23);
            subsetPanel.add(getSubsetRangeCombo(), gridBagConstraints22);
        }
        return subsetPanel;
    }

    /**
     * This method initializes optionsPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getOptionsPanel() {
        // Three left-aligned rows under a titled border: copies with collate and sides, the scale
        // selector and the auto-rotate box.
        if (optionsPanel == null) {
            GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
            gridBagConstraints26.gridx = 0;
            gridBagConstraints26.anchor = GridBagConstraints.WEST;
            gridBagConstraints26.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints26.gridy = 2;
            GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
            gridBagConstraints25.gridx = 0;
            gridBagConstraints25.anchor = GridBagConstraints.WEST;
            gridBagConstraints25.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints25.gridy = 1;
            GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
            gridBagConstraints24.gridx = 0;
            gridBagConstraints24.anchor = GridBagConstraints.WEST;
            gridBagConstraints24.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints24.gridy = 0;
            optionsPanel = new JPanel();
            optionsPanel.setLayout(new GridBagLayout());
            optionsPanel.setBorder(BorderFactory.createTitledBorder(MultilingualMessages
                    .getString(PdfBoundingRect.decode(""))));
            optionsPanel.add(getCopiesPanel(), gridBagConstraints24);
            optionsPanel.add(getScalePanel(), gridBagConstraints25);
            optionsPanel.add(getAutoRotateCheckBox(), gridBagConstraints26);
        }
        return optionsPanel;
    }

    /**
     * This method initializes copiesPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getCopiesPanel() {
        // Row 0 holds the copies caption, the field widened by 20 pixels, and the collate box; row
        // 1 holds the sides caption and the sides combo spanning four columns. Building it calls
        // getSidesCombo, which fills sidesValues before initialization reads it.
        if (copiesPanel == null) {
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.gridx = 1;
            gridBagConstraints9.gridy = 1;
            gridBagConstraints9.gridwidth = 4;
            gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints9.anchor = GridBagConstraints.WEST;
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridx = 0;
            gridBagConstraints8.gridy = 1;
            gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints8.anchor = GridBagConstraints.WEST;
            GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
            gridBagConstraints35.anchor = GridBagConstraints.WEST;
            gridBagConstraints35.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints35.gridx = 2;
            gridBagConstraints35.gridy = 0;
            GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
            gridBagConstraints34.ipadx = 20;
            gridBagConstraints34.anchor = GridBagConstraints.WEST;
            gridBagConstraints34.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints34.gridx = 1;
            gridBagConstraints34.gridy = 0;
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.gridx = 0;
            gridBagConstraints7.gridy = 0;
            gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
            JLabel numOfCopiesLabel = new JLabel();

            numOfCopiesLabel.setText(MultilingualMessages.getString(PdfBoundingRect.decode("")));
            JLabel sideLabel = new JLabel(MultilingualMessages.getString(PdfFileAttachment.decode("")));
            copiesPanel = new JPanel();
            copiesPanel.setLayout(new GridBagLayout());
            copiesPanel.add(numOfCopiesLabel, gridBagConstraints7);
            copiesPanel.add(getCopiesField(), gridBagConstraints34);
            copiesPanel.add(getCollateCheckBox(), gridBagConstraints35);
            copiesPanel.add(sideLabel, gridBagConstraints8);
            copiesPanel.add(getSidesCombo(), gridBagConstraints9);
        }
        return copiesPanel;
    }

    /**
     * This method initializes scalePanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getScalePanel() {
        if (scalePanel == null) {
            GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
            gridBagConstraints28.gridy = 0;
            gridBagConstraints28.anchor = GridBagConstraints.WEST;
            gridBagConstraints28.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints28.gridx = 1;
            GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
            gridBagConstraints27.gridx = 0;
            gridBagConstraints27.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints27.gridy = 0;
            JLabel scaleLabel = new JLabel();
            scaleLabel.setText(MultilingualMessages.getString(PdfFileAttachment.decode("")));
            scalePanel = new JPanel();
            scalePanel.setLayout(new GridBagLayout());
            scalePanel.add(scaleLabel, gridBagConstraints27);
            scalePanel.add(getPageScaleCombo(), gridBagConstraints28);
        }
        return scalePanel;
    }

    /**
     * This method initializes copiesField
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getCopiesField() {
        // The field gets both the shared verifier, which stores the count when focus leaves, and
        // this dialog as caret listener, which updates the collate box as the user types.
        if (copiesField == null) {
            copiesField = new JTextField();
            if (inputVerifier == null) inputVerifier = new FieldVerifier();
            copiesField.setInputVerifier(inputVerifier);
            copiesField.addCaretListener(this);
        }
        return copiesField;
    }

    /**
     * Keeps the collate box in step with the copy count while typing. Example: "3" enables it; "1"
     * disables and clears it; "2.5" fails Integer.parseInt and changes nothing. Unlike the
     * verifier, this does not check the box, and it stores no count.
     */
    public void caretUpdate(CaretEvent e) {
        if (e.getSource() == copiesField) {
            String num = copiesField.getText().trim();
            // An empty field is skipped so that clearing the text before typing a new number does
            // not disable the box.
            if (!num.equals("")) {
                try {
                    if (Integer.parseInt(num) > 1) {
                        collateCheckBox.setEnabled(true);
                    } else {
                        collateCheckBox.setEnabled(false);
                        collateCheckBox.setSelected(false);
                    }
                } catch (NumberFormatException nfe) {
                    // non-numeric input is left to the field's input verifier
                }
            }
        }
    }

    /**
     * This method initializes printButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getPrintButton() {
        // Pressing it runs the printing branch of actionPerformed.
        if (printButton == null) {
            printButton = new JButton();
            printButton.setText(MultilingualMessages.getString(PdfBoundingRect.decode("")));
            printButton.addActionListener(this);
        }
        return printButton;
    }

    /**
     * This method initializes cancelButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getCancelButton() {
        // Pressing it disposes the dialog; changes already made through the listeners stay in the
        // printer's settings.
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText(MultilingualMessages.getString(PdfBoundingRect.decode("")));
            cancelButton.addActionListener(this);
        }
        return cancelButton;
    }

    /**
     * Prints or cancels. The catches run from Error to PrinterAbortException to Exception; the
     * abort catch must come before Exception because PrinterAbortException is one of its
     * subclasses. Every path that reaches executePrint ends by disposing the dialog, whether
     * printing worked or not.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == printButton) {
            try {
                // When printing to file, a plain input dialog asks for the name. Cancelling it
                // returns null and leaves the settings dialog open without printing; any other
                // answer, even empty text, is stored as the file name.
                if (printer.isPrintToFile()) {
                    String filename = JOptionPane.showInputDialog(this, PdfFileAttachment.decode(""),
                            PdfBoundingRect.decode(""), JOptionPane.PLAIN_MESSAGE);
                    if (filename == null) return;
                    else printer.printSettings.setPrintToFileName(filename);
                }
                // Both flags passed to executePrint are false. The dialog is disposed only after
                // the call returns normally.
                printer.executePrint(false, false);
                this.dispose();
            } catch (Error err) {
                // Errors thrown while printing are reported with their message appended to the
                // text, and the dialog then closes.
                JOptionPane.showMessageDialog(this, PdfFileAttachment.decode("")
                        + err.getMessage(), PdfBoundingRect.decode(""),
                        JOptionPane.ERROR_MESSAGE);
                this.dispose();
            } catch (PrinterAbortException pae) {
                // Convey User Cancelled error message here.
                JOptionPane.showMessageDialog(this, PdfFileAttachment.decode(""), PdfBoundingRect.decode(""),
                        JOptionPane.INFORMATION_MESSAGE);
                // An aborted print job gets an information message instead of an error before the
                // dialog closes.
                this.dispose();
            } catch (Exception exc) {
                // Any other exception, including PdfException, is shown as a warning with its
                // message, and the dialog closes.
                JOptionPane.showMessageDialog(this, PdfFileAttachment.decode("")
                        + exc.getMessage(), PdfBoundingRect.decode(""),
                        JOptionPane.WARNING_MESSAGE);
                this.dispose();
            }
        } else if (e.getSource() == cancelButton) {
            this.dispose();
        }
    }

    /**
     * This method initializes buttonPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getButtonPanel() {
        // Print in column 0 and Cancel in column 1 of one row, with 2-pixel insets.
        if (buttonPanel == null) {
            GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
            gridBagConstraints13.gridx = 1;
            gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints13.gridy = 0;
            GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.gridx = 0;
            gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints12.gridy = 0;
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridBagLayout());
            buttonPanel.add(getPrintButton(), gridBagConstraints12);
            buttonPanel.add(getCancelButton(), gridBagConstraints13);
        }
        return buttonPanel;
    }

    /**
     * Lists the names of the print services from PrinterJob.lookupPrintServices in the order they
     * are returned. With no services the array is empty, the combo has no entries, and the
     * printer's name cannot be selected.
     */
    private String[] getPrinterNames() {
        PrintService[] services = PrinterJob.lookupPrintServices();
        String[] names = new String[services.length];
        for (int i = 0; i < services.length; i++) {
            names[i] = services[i].getName();
        }
        return names;
    }

    /**
     * Enables every custom-size control, greys the unit label of the standard sizes, and moves
     * focus to the width field so the user can type at once.
     */
    private void enableCustomSize() {
        customWidthField.setEnabled(true);
        customHeightField.setEnabled(true);
        customUnitCombo.setEnabled(true);
        paperSizeUnitLabel.setEnabled(false);
        customSizeLabel.setEnabled(true);
        widthLabel.setEnabled(true);
        heightLabel.setEnabled(true);
        heightUnitLabel.setEnabled(true);
        customWidthField.requestFocusInWindow();
    }

    /**
     * The mirror of enableCustomSize: the standard unit label is enabled and every custom-size
     * control is greyed. The field values are left as they are.
     */
    private void disableCustomSize() {
        paperSizeUnitLabel.setEnabled(true);
        customWidthField.setEnabled(false);
        customHeightField.setEnabled(false);
        customUnitCombo.setEnabled(false);
        customSizeLabel.setEnabled(false);
        widthLabel.setEnabled(false);
        heightLabel.setEnabled(false);
        heightUnitLabel.setEnabled(false);
    }

    /**
     * Fills the custom fields from getPageDimension in pageSizeUnit, where element 0 is the width
     * and element 1 the height. On PdfException the method returns and both fields keep their
     * previous text.
     */
    private void updateCustomSizeFields() {
        try {
            DecimalFormat df = new DecimalFormat(PdfFileAttachment.decode(""));
            double[] dimension = printer.getPageDimension(pageSizeUnit);
            customWidthField.setText(df.format(dimension[0]));
            customHeightField.setText(df.format(dimension[1]));
        } catch (PdfException e) {
            return;
        }
    }

    /**
     * Formats the width and height reported for a paper size code with the same decimal pattern
     * and joins them with a separator string, then restores the unit caption that the custom
     * branch had cleared.
     */
    private void updateDimensionLabel(int paperSizeCode) {
        double width = printer.getPaperSizeWidth(paperSizeCode);
        double height = printer.getPaperSizeHeight(paperSizeCode);
        DecimalFormat df = new DecimalFormat(PdfFileAttachment.decode(""));
        String dimStr = df.format(width) + PdfBoundingRect.decode("") + df.format(height);
        dimensionLabel.setText(dimStr);
        paperSizeUnitLabel.setText(MultilingualMessages.getString(PdfFileAttachment.decode("")));
    }

    /**
     * Checks the text fields when they are about to lose focus. Returning false from verify keeps
     * focus in the field. Before each message box the field's verifier is detached and afterwards
     * reattached, so that moving focus to the modal message does not run verification on the same
     * field again.
     */
    class FieldVerifier extends InputVerifier implements FocusListener {

        public void focusGained(FocusEvent arg0) {

        }

        /**
         * Runs the same check that a focus change would run, without using its result; storing and
         * messages happen inside verify.
         */
        public void focusLost(FocusEvent arg0) {
            JTextField tf = (JTextField) arg0.getSource();
            shouldYieldFocus(tf);
        }

        /**
         * Yields focus exactly when verify accepts, so every side effect, such as storing a value
         * or resetting the text, happens on that one call.
         */
        public boolean shouldYieldFocus(JComponent c) {
            if (verify(c)) return true;
            else return false;
        }

        /**
         * Dispatches on which field is being checked. Numbers are parsed with NumberFormat for the
         * default locale, which reads the leading number and ignores trailing text: with a point
         * as decimal separator, "1.5cm" parses as 1.5, while text with no leading number throws
         * ParseException.
         */
        public boolean verify(JComponent c) {
            if (c == customWidthField) {
                try {
                    NumberFormat nfmt = NumberFormat.getInstance(Locale.getDefault());
                    // The field is read through the outer dialog's static accessor; this is the
                    // same object as customWidthField.
                    Number num = nfmt.parse(PrintSettingsDialog.getCustomWidthFieldOf(PrintSettingsDialog.this).getText());
                    double value = num.doubleValue();
                    // Only negative widths are rejected, so 0 passes this check. On rejection
                    // focus is requested back for the field and the text is left for the user to
                    // correct.
                    if (value < 0) {
                        customWidthField.requestFocusInWindow();
                        customWidthField.setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, PdfSignature.decode(""), FdfParser.decode(""),
                                JOptionPane.ERROR_MESSAGE);
                        customWidthField.setInputVerifier(this);
                        return false;
                    } else {
                        // An accepted width is stored at once as the custom page width, in
                        // whatever unit the settings object applies to it.
                        PrintSettingsDialog.getPrinter(PrintSettingsDialog.this).printSettings
                                .setCustomPageWidth(value);
                        return true;
                    }
                } catch (NumberFormatException nfe) {
                    // Text that cannot be parsed gets the same detach, message and reattach
                    // sequence as a negative width, and focus stays in the field.
                    customWidthField.setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, PdfSignature.decode(""), FdfParser.decode(""),
                            JOptionPane.ERROR_MESSAGE);
                    customWidthField.setInputVerifier(this);
                    return false;
                } catch (ParseException pe) {
                    customWidthField.setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, pe.getMessage(), PdfSignature.decode(""),
                            JOptionPane.ERROR_MESSAGE);
                    customWidthField.setInputVerifier(this);
                    return false;
                }
            } else if (c == customHeightField) {
                // Height is checked like width except that the limit is 1.0: 0.5 is rejected and 1
                // is accepted and stored as the custom page height.
                try {
                    NumberFormat nfmt = NumberFormat.getInstance(Locale.getDefault());
                    Number num = nfmt.parse(PrintSettingsDialog.getCustomHeightFieldRef(PrintSettingsDialog.this).getText());
                    double value = num.doubleValue();
                    if (value < 1.0) {
                        customHeightField.setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, FdfParser.decode(""), PdfSignature.decode(""),
                                JOptionPane.ERROR_MESSAGE);
                        customHeightField.setInputVerifier(this);
                        return false;
                    } else {
                        PrintSettingsDialog.getPrinter(PrintSettingsDialog.this).printSettings
                                .setCustomPageHeight(value);
                        return true;
                    }
                } catch (NumberFormatException nfe) {
                    customHeightField.setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, FdfParser.decode(""), PdfSignature.decode(""),
                            JOptionPane.ERROR_MESSAGE);
                    customHeightField.setInputVerifier(this);
                    return false;
                } catch (ParseException pe) {
                    customHeightField.setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, pe.getMessage(), FdfParser.decode(""),
                            JOptionPane.ERROR_MESSAGE);
                    customHeightField.setInputVerifier(this);
                    return false;
                }
            } else if (c == copiesField) {
                // Copies are parsed leniently and then truncated to an int, and a count below 1 is
                // replaced by 1 in the field after the warning.
                try {

                    NumberFormat nfmt = NumberFormat.getInstance(Locale.getDefault());
                    Number num = nfmt.parse(PrintSettingsDialog.getCopiesFieldOf(PrintSettingsDialog.this)
                            .getText().trim());
                    // intValue drops the fraction: "2.7" gives 2 copies, and "0.5" gives 0, which
                    // is rejected below and reset to 1.
                    int value = num.intValue();
                    if (value <= 0) {
                        copiesField.setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, PdfSignature.decode(""), FdfParser.decode(""),
                                JOptionPane.WARNING_MESSAGE);
                        // The text is reset to 1 while the verifier is detached, so the reset
                        // itself does not trigger another check, but the method still returns
                        // false and focus stays.
                        copiesField.setText(String.valueOf(1));
                        copiesField.setInputVerifier(this);
                        return false;
                    } else {
                        // Two or more copies enables and checks collation, and the check sends
                        // COLLATED through the item listener; exactly one clears and greys it. The
                        // count is stored only after this.
                        if (value >= 2) {
                            PrintSettingsDialog.getCollateCheckBoxOf(PrintSettingsDialog.this).setEnabled(true);
                            PrintSettingsDialog.getCollateCheckBoxOf(PrintSettingsDialog.this).setSelected(true);
                        } else {
                            PrintSettingsDialog.getCollateCheckBoxOf(PrintSettingsDialog.this).setSelected(false);
                            PrintSettingsDialog.getCollateCheckBoxOf(PrintSettingsDialog.this).setEnabled(false);
                        }
                        PrintSettingsDialog.getPrinter(PrintSettingsDialog.this).printSettings.setCopies(
                                value);
                        return true;
                    }
                } catch (NumberFormatException nfe) {
                    // An unparseable count gets the same warning and reset to 1 as a count below
                    // 1.
                    copiesField.setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, PdfSignature.decode(""), FdfParser.decode(""),
                            JOptionPane.WARNING_MESSAGE);
                    copiesField.setText(String.valueOf(1));
                    copiesField.setInputVerifier(this);
                    return false;
                } catch (ParseException pe) {
                    copiesField.setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, PdfSignature.decode(""), FdfParser.decode(""),
                            JOptionPane.ERROR_MESSAGE);
                    copiesField.setText(String.valueOf(1));
                    copiesField.setInputVerifier(this);
                    return false;
                }
            } else if (c == pageRangeField) {
                // The range text is expanded by printSettings.getPages. A null or empty result
                // returns false without a message, so focus stays until the text names at least
                // one page.
                String str;
                try {
                    if ((str = pageRangeField.getText().trim()) != null) {
                        Vector pagesVector = PrintSettingsDialog.getPrinter(PrintSettingsDialog.this).printSettings
                                .getPages(str);
                        if (pagesVector != null && !pagesVector.isEmpty()) {
                            int numOfPages = pagesVector.size();
                            // A single page rules out duplex, so the sides combo is greyed.
                            // Example: "3" expands to one page and disables it, while "2-4" would
                            // enable it if getPages expands it to three pages.
                            if (numOfPages == 1) {
                                PrintSettingsDialog.getSidesComboOf(PrintSettingsDialog.this).setEnabled(false);
                            } else {
                                PrintSettingsDialog.getSidesComboOf(PrintSettingsDialog.this).setEnabled(true);
                            }
                            // The text is stored as entered, after trimming, only once it expands
                            // to at least one page.
                            PrintSettingsDialog.getPrinter(PrintSettingsDialog.this).printSettings.setPageRange(str);
                            return true;
                        } else return false;
                    } else {
                        PrintSettingsDialog.getPageRangeFieldOf(PrintSettingsDialog.this).setText(PrintSettingsDialog.getPrinter(PrintSettingsDialog.this).printSettings
                                .getPageRange());
                        PrintSettingsDialog.getPageRangeFieldOf(PrintSettingsDialog.this).setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, PdfSignature.decode(""), FdfParser.decode(""),
                                JOptionPane.WARNING_MESSAGE);
                        PrintSettingsDialog.getPageRangeFieldOf(PrintSettingsDialog.this).setInputVerifier(this);
                        return false;
                    }
                } catch (PdfException pe) {
                    // When expanding fails, the field goes back to the last stored range and the
                    // exception's message is shown; focus stays in the field.
                    PrintSettingsDialog.getPageRangeFieldOf(PrintSettingsDialog.this).setText(printer.printSettings
                            .getPageRange());
                    PrintSettingsDialog.getPageRangeFieldOf(PrintSettingsDialog.this).setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, pe.getMessage(), PdfSignature.decode(""),
                            JOptionPane.WARNING_MESSAGE);
                    PrintSettingsDialog.getPageRangeFieldOf(PrintSettingsDialog.this).setInputVerifier(this);
                    return false;
                }
            } else if (c == leftMarginField) {
                NumberFormat nfmt = NumberFormat.getInstance(Locale.getDefault());
                try {
                    Number num = nfmt.parse(leftMarginField.getText().trim());
                    double value = num.doubleValue();
                    // The setter may throw PdfException for a value it refuses; that case is
                    // handled by the last catch below, which restores the previous left margin.
                    printer.printSettings.setLeftMargin(value, marginUnit);
                    return true;
                } catch (NumberFormatException nfe) {
                    // The verifier is detached before the old value is written back and the
                    // message is shown, so neither step re-runs the check on this field.
                    leftMarginField.setInputVerifier(null);
                    try {
                        String fmtVal = nfmt.format(printer.getPageMargins(marginUnit)[0]);
                        leftMarginField.setText(fmtVal);
                    } catch (PdfException pdfe) {
                        leftMarginField.setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, pdfe.getMessage(), FdfParser
                                .decode(""), JOptionPane.INFORMATION_MESSAGE);
                        leftMarginField.setInputVerifier(this);
                        return false;
                    }
                    JOptionPane.showMessageDialog(null, PdfSignature.decode(""), FdfParser.decode(""),
                            JOptionPane.INFORMATION_MESSAGE);
                    leftMarginField.setInputVerifier(this);
                    return false;
                } catch (ParseException pe) {
                    try {
                        String fmtVal = nfmt.format(printer.getPageMargins(marginUnit)[0]);
                        leftMarginField.setText(fmtVal);
                    } catch (PdfException pdfe) {
                        leftMarginField.setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, pdfe.getMessage(), PdfSignature
                                .decode(""), JOptionPane.INFORMATION_MESSAGE);
                        leftMarginField.setInputVerifier(this);
                        return false;
                    }
                    leftMarginField.setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, pe.getMessage(), FdfParser.decode(""),
                            JOptionPane.INFORMATION_MESSAGE);
                    leftMarginField.setInputVerifier(this);
                    return false;
                } catch (PdfException pe) {
                    try {
                        String fmtVal = nfmt.format(printer.getPageMargins(marginUnit)[0]);
                        leftMarginField.setText(fmtVal);
                    } catch (PdfException pdfe) {
                        leftMarginField.setInputVerifier(null);
                        JOptionPane.showMessageDialog(null, pdfe.getMessage(), PdfSignature
                                .decode(""), JOptionPane.INFORMATION_MESSAGE);
                        leftMarginField.setInputVerifier(this);
                        return false;
                    }
                    leftMarginField.setInputVerifier(null);
                    JOptionPane.showMessageDialog(null, pe.getMessage(), FdfParser.decode(""),
                            JOptionPane.INFORMATION_MESSAGE);
                    leftMarginField.setInputVerifier(this);
                    return false;
                }
            } else if (c == rightMarginField) {
                NumberFormat nfmt = NumberFormat.getInstance(Locale.getDefault());
                try {
                    Number num = nfmt.parse(rightMarginField.getText().trim());
                    double value = num.doubleValue();
                    printer.printSettings.setRightMargin(value, marginUnit);
                    return true;
                } catch (NumberFormatException nfe) {
                    rightMarginField.setInputVerifier(null);
                    try {
                        String fmtVal = nfmt.format(printer.getPageMargins(marginUnit)[1]);
                        rightMarginField.setText(fmtVal);
                    } catch (PdfException pdfe) {
                        JOptionPane.showMessageDialog(null, pdfe.getMessage(), PdfSignature
                                .decode(""), JOptionPane.WARNING_MESSAGE);
                        rightMarginField.setInputVerifier(this);
                        return false;
                    }
                    JOptionPane.showMessageDialog(null, FdfParser.decode(""), PdfSignature.decode(""),
                            JOptionPane.INFORMATION_MESSAGE);
                    rightMarginField.setInputVerifier(this);
                    return false;
                } catch (ParseException pe) {
                    rightMarginField.setInputVerifier(null);
                    try {
                        String fmtVal = nfmt.format(printer.getPageMargins(marginUnit)[1]);
                        rightMarginField.setText(fmtVal);
                    } catch (PdfException pdfe) {
                        JOptionPane.showMessageDialog(null, pdfe.getMessage(), FdfParser
                                .decode(""), JOptionPane.INFORMATION_MESSAGE);
                    }
                    JOptionPane.showMessageDialog(null, pe.getMessage(), PdfSignature.decode(""),
                            JOptionPane.ERROR_MESSAGE);
                    rightMarginField.setInputVerifier(this);
                    return false;
                } catch (PdfException pe) {
                    rightMarginField.setInputVerifier(null);
                    try {
                        String fmtVal = nfmt.format(printer.getPageMargins(marginUnit)[1]);
                        rightMarginField.setText(fmtVal);
                    } catch (PdfException pdfe) {
                        JOptionPane.showMessageDialog(null, pdfe.getMessage(), FdfParser
                                .decode(""), JOptionPane.INFORMATION_MESSAGE);
                        rightMarginField.setInputVerifier(this);
                        return false;
                    }
                    JOptionPane.showMessageDialog(null, pe.getMessage(), PdfSignature.decode(""),
                            JOptionPane.INFORMATION_MESSAGE);
                    rightMarginField.setInputVerifier(this);
                    return false;
                }
            } else if (c == topMarginField) {
                NumberFormat nfmt = NumberFormat.getInstance(Locale.getDefault());
                try {
                    Number num = nfmt.parse(topMarginField.getText().trim());
                    double value = num.doubleValue();
                    printer.printSettings.setTopMargin(value, marginUnit);
                    return true;
                } catch (NumberFormatException nfe) {
                    topMarginField.setInputVerifier(null);
                    try {
                        String fmtVal = nfmt.format(printer.getPageMargins(marginUnit)[2]);
                        topMarginField.setText(fmtVal);
                    } catch (PdfException pdfe) {
                        JOptionPane.showMessageDialog(null, pdfe.getMessage(), FdfParser
                                .decode(""), JOptionPane.WARNING_MESSAGE);
                        topMarginField.setInputVerifier(this);
                        return false;
                    }
                    JOptionPane.showMessageDialog(null, PdfSignature.decode(""), FdfParser.decode(""),
                            JOptionPane.WARNING_MESSAGE);
                    topMarginField.setInputVerifier(this);
                    return false;
                } catch (ParseException pe) {
                    topMarginField.setInputVerifier(null);
                    try {
                        String fmtVal = nfmt.format(printer.getPageMargins(marginUnit)[2]);
                        topMarginField.setText(fmtVal);
                    } catch (PdfException pdfe) {
                        JOptionPane.showMessageDialog(null, pdfe.getMessage(), PdfSignature
                                .decode(""), JOptionPane.WARNING_MESSAGE);
                        topMarginField.setInputVerifier(this);
                        return false;
                    }
                    JOptionPane.showMessageDialog(null, pe.getMessage(), FdfParser.decode(""),
                            JOptionPane.ERROR_MESSAGE);
                    topMarginField.setInputVerifier(this);
                    return false;
                } catch (PdfException pe) {
                    topMarginField.setInputVerifier(null);
                    try {
                        String fmtVal = nfmt.format(printer.getPageMargins(marginUnit)[2]);
                        topMarginField.setText(fmtVal);
                    } catch (PdfException pdfe) {
                        JOptionPane.showMessageDialog(null, pdfe.getMessage(), PdfSignature
                                .decode(""), JOptionPane.WARNING_MESSAGE);
                        topMarginField.setInputVerifier(this);
                        return false;
                    }
                    JOptionPane.showMessageDialog(null, pe.getMessage(), FdfParser.decode(""),
                            JOptionPane.WARNING_MESSAGE);
                    topMarginField.setInputVerifier(this);
                    return false;
                }
            } else if (c == bottomMarginField) {
                NumberFormat nfmt = NumberFormat.getInstance(Locale.getDefault());
                try {
                    Number num = nfmt.parse(bottomMarginField.getText().trim());
                    double value = num.doubleValue();
                    printer.printSettings.setBottomMargin(value, marginUnit);
                    return true;
                } catch (NumberFormatException nfe) {
                    bottomMarginField.setInputVerifier(null);
                    try {
                        String fmtVal = nfmt.format(printer.getPageMargins(marginUnit)[3]);
                        bottomMarginField.setText(fmtVal);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(null, e.getMessage(), PdfSignature
                                .decode(""), JOptionPane.WARNING_MESSAGE);
                        bottomMarginField.setInputVerifier(this);
                        return false;
                    }
                    JOptionPane.showMessageDialog(null, FdfParser.decode(""), PdfSignature.decode(""),
                            JOptionPane.WARNING_MESSAGE);
                    bottomMarginField.setInputVerifier(this);
                    return false;
                } catch (ParseException pe) {
                    bottomMarginField.setInputVerifier(null);
                    try {
                        String fmtVal = nfmt.format(printer.getPageMargins(marginUnit)[3]);
                        bottomMarginField.setText(fmtVal);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(null, e.getMessage(), FdfParser
                                .decode(""), JOptionPane.WARNING_MESSAGE);
                        bottomMarginField.setInputVerifier(this);
                        return false;
                    }
                    JOptionPane.showMessageDialog(null, pe.getMessage(), PdfSignature.decode(""),
                            JOptionPane.ERROR_MESSAGE);
                    bottomMarginField.setInputVerifier(this);
                    return false;
                } catch (PdfException pe) {
                    bottomMarginField.setInputVerifier(null);
                    try {
                        String fmtVal = nfmt.format(printer.getPageMargins(marginUnit)[3]);
                        bottomMarginField.setText(fmtVal);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(null, e.getMessage(), FdfParser
                                .decode(""), JOptionPane.WARNING_MESSAGE);
                        bottomMarginField.setInputVerifier(this);
                        return false;
                    }
                    JOptionPane.showMessageDialog(null, pe.getMessage(), PdfSignature.decode(""),
                            JOptionPane.WARNING_MESSAGE);
                    bottomMarginField.setInputVerifier(this);
                    return false;
                }
            }
            // Any component not matched above is rejected, so a field given this verifier without
            // a branch here could never give up focus.
            return false;
        }
    }

    /**
     * Shows the four margins in the given unit, in the order left, right, top, bottom that
     * getPageMargins returns. On PdfException it stops, and fields not yet written keep their old
     * text.
     */
    private void updateMarginFields(int unit) {
        try {
            DecimalFormat df = new DecimalFormat(PdfBoundingRect.decode(""));
            leftMarginField.setText(df.format(printer.getPageMargins(unit)[0]));
            rightMarginField.setText(df.format(printer.getPageMargins(unit)[1]));
            topMarginField.setText(df.format(printer.getPageMargins(unit)[2]));
            bottomMarginField.setText(df.format(printer.getPageMargins(unit)[3]));
        } catch (PdfException e) {
            return;
        }
    }

    /**
     * This method initializes marginsPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getMarginsPanel() {
        // One row of ten cells: a caption, then a label and a field for each of the left, right,
        // top and bottom margins, and finally the unit combo. Each field is widened by 30 pixels
        // and gets the shared verifier.
        if (marginsPanel == null) {
            marginsPanel = new JPanel();
            marginsPanel.setLayout(new GridBagLayout());
            GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.gridx = 0;
            gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints10.gridy = 0;
            gridBagConstraints10.anchor = GridBagConstraints.EAST;
            JLabel marginsLeftLabel = new JLabel(MultilingualMessages.getString(PdfFileAttachment.decode("")));
            marginsPanel.add(marginsLeftLabel, gridBagConstraints10);
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 1;
            gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints4.gridy = 0;
            gridBagConstraints4.anchor = GridBagConstraints.WEST;
            JLabel leftMarginLabel = new JLabel(MultilingualMessages.getString(PdfBoundingRect.decode("")));
            marginsPanel.add(leftMarginLabel, gridBagConstraints4);
            GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
            gridBagConstraints14.gridx = 2;
            gridBagConstraints14.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints14.gridy = 0;
            gridBagConstraints14.ipadx = 30;
            gridBagConstraints14.anchor = GridBagConstraints.WEST;
            leftMarginField = new JTextField();
            marginsPanel.add(leftMarginField, gridBagConstraints14);
            if (inputVerifier == null) inputVerifier = new FieldVerifier();
            leftMarginField.setInputVerifier(inputVerifier);
            GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
            gridBagConstraints15.gridx = 3;
            gridBagConstraints15.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints15.gridy = 0;
            gridBagConstraints15.anchor = GridBagConstraints.WEST;
            JLabel rightMarginLabel = new JLabel(MultilingualMessages.getString(PdfFileAttachment.decode("")));
            marginsPanel.add(rightMarginLabel, gridBagConstraints15);
            GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
            gridBagConstraints16.gridx = 4;
            gridBagConstraints16.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints16.gridy = 0;
            gridBagConstraints16.ipadx = 30;
            gridBagConstraints16.anchor = GridBagConstraints.WEST;
            rightMarginField = new JTextField();
            marginsPanel.add(rightMarginField, gridBagConstraints16);
            if (inputVerifier == null) inputVerifier = new FieldVerifier();
            rightMarginField.setInputVerifier(inputVerifier);
            GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
            gridBagConstraints17.gridx = 5;
            gridBagConstraints17.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints17.gridy = 0;
            gridBagConstraints17.anchor = GridBagConstraints.WEST;
            JLabel topMarginLabel = new JLabel(MultilingualMessages.getString(PdfBoundingRect.decode("")));
            marginsPanel.add(topMarginLabel, gridBagConstraints17);
            GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
            gridBagConstraints18.gridx = 6;
            gridBagConstraints18.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints18.gridy = 0;
            gridBagConstraints18.ipadx = 30;
            gridBagConstraints18.anchor = GridBagConstraints.WEST;
            topMarginField = new JTextField();
            marginsPanel.add(topMarginField, gridBagConstraints18);
            if (inputVerifier == null) inputVerifier = new FieldVerifier();
            topMarginField.setInputVerifier(inputVerifier);
            GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
            gridBagConstraints19.gridx = 7;
            gridBagConstraints19.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints19.gridy = 0;
            gridBagConstraints19.anchor = GridBagConstraints.WEST;
            JLabel bottomLabel = new JLabel(MultilingualMessages.getString(PdfFileAttachment.decode("")));
            marginsPanel.add(bottomLabel, gridBagConstraints19);
            GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
            gridBagConstraints20.gridx = 8;
            gridBagConstraints20.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints20.gridy = 0;
            gridBagConstraints20.ipadx = 30;
            gridBagConstraints20.anchor = GridBagConstraints.WEST;
            bottomMarginField = new JTextField();
            marginsPanel.add(bottomMarginField, gridBagConstraints20);
            if (inputVerifier == null) inputVerifier = new FieldVerifier();
            bottomMarginField.setInputVerifier(inputVerifier);
            GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
            gridBagConstraints21.gridx = 9;
            gridBagConstraints21.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints21.gridy = 0;
            gridBagConstraints21.anchor = GridBagConstraints.WEST;
            // Index 0 is selected before the listener is attached, so building the combo fires no
            // event; initializeComponentsValues then picks the stored unit.
            marginUnitCombo = new JComboBox(unitNames);
            marginUnitCombo.setSelectedIndex(0);
            marginUnitCombo.addItemListener(this);
            marginsPanel.add(marginUnitCombo, gridBagConstraints21);
        }
        return marginsPanel;
    }
    /**
     * Toggling it calls printer.printToFile, and actionPerformed reads the resulting state back
     * through isPrintToFile.
     */
    private JCheckBox getPrintToFileCheckBox() {
        if (printToFileCheckBox == null) {
            printToFileCheckBox = new JCheckBox();
            printToFileCheckBox.setText(MultilingualMessages.getString(PdfFileAttachment.decode("")));
            printToFileCheckBox.addItemListener(this);
        }
        return printToFileCheckBox;
    }

    /**
     * This method initializes pagesRadio
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getPagesRadio() {
        // Selecting it unlocks the range field; initializeComponentsValues disables it for
        // one-page documents that have a stored subset.
        if (pagesRadio == null) {
            pagesRadio = new JRadioButton();
            pagesRadio.setText(MultilingualMessages.getString(PdfFileAttachment.decode("")));
            pagesRadio.addItemListener(this);
        }
        return pagesRadio;
    }

    /**
     * @return Returns the printer of the given dialog.
     */
    static PdfPrinter getPrinter(PrintSettingsDialog dialog) {
        // Static accessors hand FieldVerifier the outer dialog's printer and widgets. Each returns
        // the field as it is at the time of the call, which is null before the matching getter has
        // built it.
        return dialog.printer;
    }

    /**
     * @return Returns the customWidthField of the given dialog.
     */
    static JTextField getCustomWidthFieldOf(PrintSettingsDialog dialog) {
        return dialog.customWidthField;
    }

    /**
     * @return Returns the customHeightField of the given dialog.
     */
    static JTextField getCustomHeightFieldRef(PrintSettingsDialog dialog) {
        return dialog.customHeightField;
    }

    /**
     * @return Returns the copiesField of the given dialog.
     */
    static JTextField getCopiesFieldOf(PrintSettingsDialog dialog) {
        return dialog.copiesField;
    }

    /**
     * @return Returns the pageRangeField of the given dialog.
     */
    static JTextField getPageRangeFieldOf(PrintSettingsDialog dialog) {
        return dialog.pageRangeField;
    }

    /**
     * The margin field accessors follow the same pattern and return the fields created in
     * getMarginsPanel.
     */
    static JTextField getLeftMarginField(PrintSettingsDialog dialog) {
        return dialog.leftMarginField;
    }

    static JTextField getRightMarginField(PrintSettingsDialog dialog) {
        return dialog.rightMarginField;
    }

    static JTextField getTopMarginField(PrintSettingsDialog dialog) {
        return dialog.topMarginField;
    }

    static JTextField getBottomMarginField(PrintSettingsDialog dialog) {
        return dialog.bottomMarginField;
    }

    /**
     * @return Returns the marginUnit.
     */
    static int getMarginUnit(PrintSettingsDialog dialog) {
        // Returns the unit code the dialog currently uses for margins, as set from the settings or
        // by marginUnitCombo.
        return dialog.marginUnit;
    }

    /**
     * @return Returns the collateCheckBox.
     */
    static JCheckBox getCollateCheckBoxOf(PrintSettingsDialog dialog) {
        // Returns the collate box that the copies branch of verify enables, disables and checks.
        return dialog.collateCheckBox;
    }

    /**
     * Returns the sides combo that the page-range branch of verify enables or greys.
     */
    static JComboBox getSidesComboOf(PrintSettingsDialog dialog) {
        return dialog.sidesCombo;
    }

}
