/*
 * Lets the user pick a from and a to number, 0..999 each, in a modal dialog without owner, and
 * leaves the result as text in randomString for the caller to read after setVisible returns. OK
 * overwrites it with "from-to"; Cancel or closing the window keeps the value built from the
 * constructor arguments.
 */
package gui;

/** Modal dialog for the random range "von-bis" of a sound. */
public class SoundSettingsRandom extends javax.swing.JDialog {

    public String randomString;

    public SoundSettingsRandom(int from, int to) {
        super((java.awt.Frame) null, true);
        // For example (2, 5) gives "2-5"; a to of 0 or less means no range and gives an empty
        // string, which Cancel then keeps.
        randomString = to > 0 ? from + "-" + to : "";
        initComponents();
        // Set after initComponents, since the spinners exist only from then on.
        jsFrom.setValue(from);
        jsTo.setValue(to);
        pack();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {//GEN-BEGIN:initComponents

        jlFrom = new javax.swing.JLabel();
        jsFrom = new javax.swing.JSpinner();
        jlTo = new javax.swing.JLabel();
        jsTo = new javax.swing.JSpinner();
        jbOk = new javax.swing.JButton();
        jbCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Zufall");
        getContentPane().setLayout(new java.awt.GridLayout(0, 2, 4, 4));

        jlFrom.setText("Von");
        jlFrom.setName("jlFrom"); // NOI18N
        getContentPane().add(jlFrom);

        jsFrom.setModel(new javax.swing.SpinnerNumberModel(0, 0, 999, 1));
        jsFrom.setName("jsFrom"); // NOI18N
        getContentPane().add(jsFrom);

        jlTo.setText("Bis");
        jlTo.setName("jlTo"); // NOI18N
        getContentPane().add(jlTo);

        jsTo.setModel(new javax.swing.SpinnerNumberModel(0, 0, 999, 1));
        jsTo.setName("jsTo"); // NOI18N
        getContentPane().add(jsTo);

        jbOk.setText("OK");
        jbOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbOkActionPerformed(evt);
            }
        });
        jbOk.setName("jbOk"); // NOI18N
        getContentPane().add(jbOk);

        jbCancel.setText("Abbrechen");
        jbCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbCancelActionPerformed(evt);
            }
        });
        jbCancel.setName("jbCancel"); // NOI18N
        getContentPane().add(jbCancel);
    }// </editor-fold>//GEN-END:initComponents

    private void jbOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbOkActionPerformed
        // OK always writes both numbers, even when to is 0, for example "0-0", unlike the empty
        // string the constructor gives for that case.
        randomString = jsFrom.getValue() + "-" + jsTo.getValue();
        dispose();
    }//GEN-LAST:event_jbOkActionPerformed

    private void jbCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbCancelActionPerformed
        dispose();
    }//GEN-LAST:event_jbCancelActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jbCancel;
    private javax.swing.JButton jbOk;
    private javax.swing.JLabel jlFrom;
    private javax.swing.JLabel jlTo;
    private javax.swing.JSpinner jsFrom;
    private javax.swing.JSpinner jsTo;
    // End of variables declaration//GEN-END:variables
}
