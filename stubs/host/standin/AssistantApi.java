package standin;

/** The stand-in server's calls of one area (see StandInServer). */
final class AssistantApi {

    private AssistantApi() {
    }

    static void register(StandInServer server) {
    }
}
