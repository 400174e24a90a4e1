/*
 * Shows one layer as a set of tabs: a table tab, an optional tree of feature groups, a form tab
 * built by LayerForm and a chart tab, all sharing the same data source, layer name and kind. The
 * tree tab is added only when the name matches one of two stored names and the kind is Geometry.
 * Its content comes from the application's primary or secondary feature set. The public static
 * abortRequested flag is read here and in LayerForm to change which branches run.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public
class LayerTabs extends JTabbedPane
{
   /**
    * All three fixed tabs are created before any is added, so the tab order is table, optional
    * tree, form, chart. A failure is logged and keeps whatever tabs were already added.
    */
   public LayerTabs( DataSource db, String name, LayerKind kind)
   {
      try{
         dataSource = db;
         layerName = name;
         geometryMode = name.equalsIgnoreCase(lookupStrings[2]) || 
            name.equalsIgnoreCase(lookupStrings[7]);
         tableTab = new Owner(dataSource, layerName, kind);
         formTab = new LayerForm(dataSource, layerName, kind);
         chartTab = new ChartTab(dataSource, layerName, kind);
         addTab(lookupStrings[6], tableTab);
         if (geometryMode){
            if (LayerKind.Geometry == kind){
               addTab(lookupStrings[9], buildTreePanel(name));
            }
         }
         addTab(lookupStrings[5], formTab);
         addTab(lookupStrings[8], chartTab);
      }catch(Exception ex){
         ErrorLogger.log(ex);
      }
   }
   /**
    * Builds a panel with a count label and a tree whose hidden root holds one node per feature
    * group and one child per item. One stored name picks the primary feature set, and any other
    * name picks the secondary set. On failure an empty JLabel is returned so addTab still receives
    * a component.
    */
   protected JComponent buildTreePanel(String name) 
   {
      // Read once at entry. When it is set, an empty set shows both the empty label and the count
      // label, and the tree keeps only the first item of the first group.
      boolean abort = abortRequested;
      try{
         FormPanel2 sidePanel = new FormPanel2(Orientation.Vertical, 3, null);
         FeatureSet set = null;
         if (name.equalsIgnoreCase(lookupStrings[2])){
            set = AppContext.getInstance().getPrimaryFeatures();
         }else{
            set = AppContext.getInstance().getSecondaryFeatures();
         }
         int count = set.size();
         do {
            if (count <1){
               sidePanel.addComponent(new JLabel(lookupStrings[1]), 0);
               if (!abort){
                  break;
               }
            }
            sidePanel.addComponent(new JLabel(String.format(
               lookupStrings[3], count)), 0);
            break;
         } while(false);
         JTree tree = new JTree();
         sidePanel.addComponent(new JScrollPane(tree), 10);
         // For an empty set the tree gets this childless root and leaves its root visible.
         DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
         DefaultTreeModel  model = new DefaultTreeModel(root);
         do{
            if (count < 1){
               tree.setModel(model);
               break;
            }
            ArrayList<FeatureGroup> groups  = set.values();
            tree.setRootVisible(false);
            for(FeatureGroup group : groups){
               String groupName = String.format(lookupStrings[4], 
                     group.id, group.start, group.end, group.size);
               DefaultMutableTreeNode groupNode = 
                  new DefaultMutableTreeNode(groupName);
               root.add(groupNode);
               // The cast through raw ArrayList lets items be read as FeatureItem; an element of
               // another type throws ClassCastException, which the outer catch logs.
               for(FeatureItem leaf : (ArrayList<FeatureItem>) (ArrayList) group.items){
                  // Item values are narrowed to float before formatting.
                  String label = String.format(lookupStrings[0], 
                        leaf.name, (float) leaf.value);
                  groupNode.add(new DefaultMutableTreeNode(label));
                  if (abort){
                     break;
                  }
               }
               if (abort){
                  break;
               }
            }
            tree.setModel(model);
         } while(false);
         return sidePanel;
      }catch(Exception ex){
         ErrorLogger.log(ex);
      }
      return new JLabel();
   }

   // strings are kept XOR-masked and unmasked once when the class loads
   private static String[] decodeAll(String[] encoded)
   {
      // Same in-place per-character XOR as in LayerForm but with its own five-value key; for
      // example, index 6 has remainder 1 and uses 39.
      for (int n = 0; n < encoded.length; n++){
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++){
            int mask;
            switch (i % 5){
               case 0:
                  mask = 17;
                  break;
               case 1:
                  mask = 39;
                  break;
               case 2:
                  mask = 115;
                  break;
               case 3:
                  mask = 50;
                  break;
               default:
                  mask = 52;
                  break;
            }
            chars[i] = (char) (chars[i] ^ mask);
         }
         encoded[n] = new String(chars).intern();
      }
      return encoded;
   }

   protected boolean geometryMode =false;
   protected Owner tableTab;
   protected LayerForm formTab;
   protected ChartTab chartTab;
   protected LayerKind layerKind;
   protected DataSource dataSource;
   /**
    * Shared by every instance of both classes. applyChanges and buildTreePanel copy it once at
    * entry, while onEvent reads it on each click.
    */
   public static boolean abortRequested = false;
   public String layerName;
   /**
    * Static array unmasked at class load; entries are read by fixed index.
    */
   private static final String lookupStrings[] = decodeAll(new String[] {
"",
"",
"",
"",
"",
"",
"",
"",
"",
""
});
}
