/*
 * Edits a break list shared with a DrawPane: the list shows each break as a percentage, the
 * spinner holds the value to add or to set on the selected row, and every change rebuilds the list
 * model from the shared list and repaints the pane. Add obeys the pane's limit through
 * canAddVertical, while change and remove act on the single selected row. Because the list is the
 * pane's own, changes show at once and need no save step. The dialog has no owner and is not
 * modal.
 */
package gui;

import java.util.ArrayList;
import java.util.Locale;
import javax.swing.DefaultListModel;

/**
 * Non-modal dialog for the breaks of a DrawPane, shown in percent of the length. All changes go
 * into the pane's live vertical list.
 */
public class SoundSettingsBreaks extends javax.swing.JDialog {

    private final ArrayList<Float> verticals;
    private final DrawPane pane;
    private final DefaultListModel<String> listModel = new DefaultListModel<String>();

    /**
     * The dialog edits verticals and only repaints pane, so verticals should be pane's own list
     * from getVerticals.
     */
    public SoundSettingsBreaks(ArrayList<Float> verticals, DrawPane pane) {
        this.verticals = verticals;
        this.pane = pane;
        initComponents();
        refresh();
        pack();
    }

    /**
     * Rows are rebuilt from scratch so row indexes match list indexes; Locale.US fixes the decimal
     * point, for example 0.125 shows as "12.5 %". Clearing the model also drops the selection.
     */
    private void refresh() {
        listModel.clear();
        for (Float v : verticals) {
            listModel.addElement(String.format(Locale.US, "%.1f %%", v * 100));
        }
        pane.repaint();
    }

    /**
     * Percent back to a fraction, for example 37.5 gives 0.375.
     */
    private float spinnerFraction() {
        return ((Number) jsPercent.getValue()).floatValue() / 100f;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {//GEN-BEGIN:initComponents

        jScrollPane1 = new javax.swing.JScrollPane();
        jlBreaks = new javax.swing.JList<>();
        jpButtons = new javax.swing.JPanel();
        jsPercent = new javax.swing.JSpinner();
        jbAdd = new javax.swing.JButton();
        jbChange = new javax.swing.JButton();
        jbRemove = new javax.swing.JButton();
        jbClose = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Stopps");

        jlBreaks.setModel(listModel);
        jlBreaks.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jlBreaks.setVisibleRowCount(8);
        jlBreaks.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                jlBreaksValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jlBreaks);

        jScrollPane1.setName("jScrollPane1"); // NOI18N
        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jpButtons.setLayout(new java.awt.GridLayout(0, 1, 0, 4));

        // Bounds 0..100 in steps of 0.1 keep every stored fraction within 0..1.
        jsPercent.setModel(new javax.swing.SpinnerNumberModel(0.0d, 0.0d, 100.0d, 0.1d));
        jsPercent.setName("jsPercent"); // NOI18N
        jpButtons.add(jsPercent);

        jbAdd.setText("Hinzufügen");
        jbAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbAddActionPerformed(evt);
            }
        });
        jbAdd.setName("jbAdd"); // NOI18N
        jpButtons.add(jbAdd);

        jbChange.setText("Ändern");
        jbChange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbChangeActionPerformed(evt);
            }
        });
        jbChange.setName("jbChange"); // NOI18N
        jpButtons.add(jbChange);

        jbRemove.setText("Entfernen");
        jbRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbRemoveActionPerformed(evt);
            }
        });
        jbRemove.setName("jbRemove"); // NOI18N
        jpButtons.add(jbRemove);

        jbClose.setText("Schließen");
        jbClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbCloseActionPerformed(evt);
            }
        });
        jbClose.setName("jbClose"); // NOI18N
        jpButtons.add(jbClose);

        jpButtons.setName("jpButtons"); // NOI18N
        getContentPane().add(jpButtons, java.awt.BorderLayout.EAST);
    }// </editor-fold>//GEN-END:initComponents

    private void jlBreaksValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_jlBreaksValueChanged
        int i = jlBreaks.getSelectedIndex();
        if (i >= 0) {
            // The index check also skips the events fired while refresh clears the model; the
            // value is made a double so the spinner keeps Double values like its model's bounds
            // and step.
            jsPercent.setValue((double) (verticals.get(i) * 100));
        }
    }//GEN-LAST:event_jlBreaksValueChanged

    private void jbAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbAddActionPerformed
        // At the limit the button does nothing; new breaks are appended at the end and the list is
        // not sorted.
        if (pane.canAddVertical()) {
            verticals.add(spinnerFraction());
            // The pane draws breaks only once they are enabled, so a break added here would
            // otherwise stay hidden.
            pane.enableVerticals();
            refresh();
        }
    }//GEN-LAST:event_jbAddActionPerformed

    private void jbChangeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbChangeActionPerformed
        int i = jlBreaks.getSelectedIndex();
        if (i >= 0) {
            // Replaced in place, so the order of the other breaks stays as it was.
            verticals.set(i, spinnerFraction());
            refresh();
            // Reselected because refresh cleared the selection; this fires the selection listener,
            // which loads the same value back into the spinner.
            jlBreaks.setSelectedIndex(i);
        }
    }//GEN-LAST:event_jbChangeActionPerformed

    private void jbRemoveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbRemoveActionPerformed
        int i = jlBreaks.getSelectedIndex();
        if (i >= 0) {
            // An int index, so this removes by position, not by value.
            verticals.remove(i);
            refresh();
        }
    }//GEN-LAST:event_jbRemoveActionPerformed

    private void jbCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbCloseActionPerformed
        // Only closes; every change has already gone into the shared list.
        dispose();
    }//GEN-LAST:event_jbCloseActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton jbAdd;
    private javax.swing.JButton jbChange;
    private javax.swing.JButton jbClose;
    private javax.swing.JButton jbRemove;
    private javax.swing.JList<String> jlBreaks;
    private javax.swing.JPanel jpButtons;
    private javax.swing.JSpinner jsPercent;
    // End of variables declaration//GEN-END:variables
}
