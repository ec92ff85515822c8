package standin;

/** The stand-in server's calls of one area (see StandInServer). */
final class RemoteDataApi {

    private RemoteDataApi() {
    }

    static void register(StandInServer server) {
    }
}
