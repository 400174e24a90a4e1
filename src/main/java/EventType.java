/**
 * The kinds of events EventBus.post carries to every ChartListener.
 */
public enum EventType
{
    ColumnsModified,
    HvaComputed,
    ProfileSemblanceRecomputed,
    ProjectPolygonModified,
    TraceTableReloaded,
    UpdateBranchOptionChanged,
    MoveoutTrendModified
}
