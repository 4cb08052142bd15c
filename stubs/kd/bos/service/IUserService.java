// Stand-in for the platform: the user service handed to filter building; the library's UserService
// implements it.
package kd.bos.service;

public interface IUserService {
}
