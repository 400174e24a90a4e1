public class Candidate
{
}
